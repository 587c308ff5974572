// Stand-in: payment SDK, logs and pays nothing (see README).
package com.chinaums.pppay.unify;

public class UnifyPayRequest {

    public String payChannel;
    public String payData;
}
