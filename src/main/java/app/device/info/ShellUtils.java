package app.device.info;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Runs a shell command line (through "sh", or "su" for root) and gives its exit code and output.
 */
public class ShellUtils {

    public static class CommandResult {
        public int exitCode = -1;
        public String output = "";
    }

    public static CommandResult execute(String command, boolean isRoot) {
        return execute(command, isRoot, true);
    }

    public static CommandResult execute(String command, boolean isRoot, boolean needOutput) {
        CommandResult result = new CommandResult();
        try {
            Process process = new ProcessBuilder(isRoot ? "su" : "sh", "-c", command)
                    .redirectErrorStream(true).start();
            StringBuilder output = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                if (needOutput) {
                    output.append(line).append("\n");
                }
            }
            reader.close();
            result.exitCode = process.waitFor();
            result.output = output.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
