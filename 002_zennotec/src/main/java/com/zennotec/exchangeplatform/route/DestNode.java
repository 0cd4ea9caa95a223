/*
 * Graph node identified only by a string id, which DestGraph uses as its map key.
 */
package com.zennotec.exchangeplatform.route;

/**
 * 描述：目的地图的节点
 */
public class DestNode {
    private String id;

    public DestNode(String id) {
        this.id = id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }
}
