/*
 * Checked exception that carries only a message string.
 */
package com.lib.util.filedownload;

public class FileDownLoadException extends Exception{

    public FileDownLoadException(String message){
        super(message);
    }
}
