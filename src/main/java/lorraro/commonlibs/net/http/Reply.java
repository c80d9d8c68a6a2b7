/*
 * Plain mutable holder for a status code, message and body.
 */
package lorraro.commonlibs.net.http;

public final class Reply {
    public int code;
    public String message;
    public String body;
}
