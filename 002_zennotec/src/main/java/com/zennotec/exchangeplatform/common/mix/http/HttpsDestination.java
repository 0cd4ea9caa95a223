/*
 * HTTPS variant of HttpDestination that reports the https type, starts with port "8053", and falls
 * back to 8053 whenever the port text is not a valid integer.
 */
package com.zennotec.exchangeplatform.common.mix.http;

import com.zennotec.exchangeplatform.common.DestinationType;

/**
 * @类描述: Https传输对象
 *
 */
public class HttpsDestination extends HttpDestination {
    public HttpsDestination(){
        this.port="8053";
    }

    public DestinationType getType(){
        return DestinationType.https;
    }

    @Override
    public int getIntPort() {
        try{
            // For example a port of "abc" or null makes Integer.valueOf throw, and the method
            // returns 8053.
            return Integer.valueOf(this.port);
        }catch (Exception e){
            return 8053;
        }
    }

    /*
     * （非 Javadoc）
     * @see java.lang.Object#clone()
     */
    public HttpsDestination clone() {
        HttpsDestination tmp = new HttpsDestination();
        tmp.setContextRoot(this.getContextRoot());
        tmp.setIp(this.getIp());
        tmp.setJumpDest(this.getJumpDest());
        tmp.setName(this.getName());
        tmp.setPort(this.getPort());
        return tmp;
    }
}
