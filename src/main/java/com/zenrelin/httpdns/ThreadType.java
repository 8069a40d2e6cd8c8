package com.zenrelin.httpdns;

/**
 * What an HTTP-DNS task does (TaskThread): a request to the HTTP-DNS server and why it is sent, a
 * read or write of the disk cache, a check of the system's DNS or HTTP; and where an answer came
 * from (server or file).
 */
public enum ThreadType {
    HTTPDNSREQUEST_INIT, HTTPDNSREQUEST_NEWADD, HTTPDNSREQUEST_TIMEOUT, HTTPDNSREQUEST_NETWORKCHANGE,
    HTTPDNSFILE_READ, HTTPDNSFILE_WRITE, SYSTEMDNSTEST, SYSTEMHTTPTEST, SOURCE_SERVER, SOURCE_FILE
}
