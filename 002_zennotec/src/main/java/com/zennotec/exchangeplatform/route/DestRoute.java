/*
 * Directed, weighted edge from one node id to another. DestGraph files it under its start id, and
 * the weight is read back through weigth().
 */
package com.zennotec.exchangeplatform.route;

/**
 * 描述：目的节点间的路由
 */
public class DestRoute {

    private String startNode;

    private String endNode;

    private DestWeight weight;

    public DestRoute(String startNode, String endNode, DestWeight weight) {
        this.startNode = startNode;
        this.endNode = endNode;
        this.weight = weight;
    }

    public String start() {
        return startNode;
    }

    public String end() {
        return endNode;
    }

    public DestWeight weigth() {
        return weight;
    }
}
