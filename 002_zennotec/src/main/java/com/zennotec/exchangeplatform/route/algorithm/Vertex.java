/*
 * Working state of one node in Dijkstra's algorithm: its best distance so far, a visited flag and
 * the predecessor used to rebuild the path. compareTo orders by distance alone, so a priority
 * queue yields the nearest vertex first.
 */
package com.zennotec.exchangeplatform.route.algorithm;

/**
 * Dijkstra算法中节点的计算状态，按距离升序排列
 */
public class Vertex implements Comparable<Vertex> {

    private String node;
    /**
     * 未到达的节点距离为无穷大
     */
    private double distance = Double.POSITIVE_INFINITY;
    private boolean visited = false;
    /**
     * 前一个节点，起点为空
     */
    private String prevNode;

    public Vertex(String node) {
        this.node = node;
    }

    public String getNode() {
        return node;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public boolean isVisited() {
        return visited;
    }

    public void setVisited(boolean visited) {
        this.visited = visited;
    }

    public String getPrevNode() {
        return prevNode;
    }

    public void setPrevNode(String prevNode) {
        this.prevNode = prevNode;
    }

    public int compareTo(Vertex o) {
        // Double.compare sorts POSITIVE_INFINITY after every finite distance, and two different
        // nodes at the same distance compare as 0.
        return Double.compare(this.distance, o.distance);
    }
}
