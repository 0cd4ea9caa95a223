/*
 * Mutable numeric edge weight for a DestRoute; the constructor always overwrites the 1.0 default.
 */
package com.zennotec.exchangeplatform.route;

/**
 * 描述：路由权重
 */
public class DestWeight {

    private double value = 1.0;

    public DestWeight(double value) {
        this.value = value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public double value() {
        return value;
    }

}
