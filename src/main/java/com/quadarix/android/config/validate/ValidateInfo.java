package com.quadarix.android.config.validate;

import android.content.Context;

import java.util.List;

/**
 * What a downloaded plugin package is checked for (RSA signature, SHA digests, CRC) and which
 * files; ValidateResult is the answer of the check.
 */
public class ValidateInfo {
    public Context context;
    public List<String> excludeList;
    public List<String> fileList;
    public boolean checkRsa;
    public boolean checkSha;
    public boolean checkCrc;

    public enum Type {
        PASSED, RSA, SHA, CRC, UNAVAILABLE
    }

    public static class ValidateResult {
        private final Type type;
        private final String message;

        public ValidateResult(Type type, String message) {
            this.type = type;
            this.message = message;
        }

        public boolean isPassed() {
            return type == Type.PASSED;
        }

        public String getMessage() {
            return message;
        }

        public Type getType() {
            return type;
        }
    }

    public static class Builder {
        private final ValidateInfo info = new ValidateInfo();

        public Builder setContext(Context context) {
            info.context = context;
            return this;
        }

        public Builder setExcludeList(List<String> excludeList) {
            info.excludeList = excludeList;
            return this;
        }

        public Builder setFileList(List<String> fileList) {
            info.fileList = fileList;
            return this;
        }

        public Builder setCheckRsa(boolean checkRsa) {
            info.checkRsa = checkRsa;
            return this;
        }

        public Builder setCheckSha(boolean checkSha) {
            info.checkSha = checkSha;
            return this;
        }

        public Builder setCheckCrc(boolean checkCrc) {
            info.checkCrc = checkCrc;
            return this;
        }

        public ValidateInfo build() {
            return info;
        }
    }
}
