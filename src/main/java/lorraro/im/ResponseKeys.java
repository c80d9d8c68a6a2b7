/*
 * Key names and status values expected in the JSON body of server response packets; CODE_DEFAULT
 * stands for a body carrying no status code.
 */
package lorraro.im;

/**
 * 响应包Body内的key值
 */
public final class ResponseKeys
{
    /**
     * 服务器返回的状态码键名
     */
    public static final String KEY_CODE = "code";

    /**
     * 服务器返回的异常说明的键名
     */
    public static final String KEY_DESC = "desc";

    /**
     * 服务器响应的数据包里没有含异常码
     */
    public static final int CODE_DEFAULT = 0;

    public static final int CODE_SUCCESS = 1;

    public static final int CODE_ERROR = -1;

    public static final String VALUE_SUCCESS = "success";

}
