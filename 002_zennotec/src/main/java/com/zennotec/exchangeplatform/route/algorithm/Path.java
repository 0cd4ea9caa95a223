/*
 * Result of a shortest-path search: the node names in order plus the total length. toString prints
 * both, for example "[A, B, C] length=7.0".
 */
package com.zennotec.exchangeplatform.route.algorithm;

import java.util.ArrayList;
import java.util.List;

/**
 * 最短路径：从起点到终点依次经过的节点及路径总长度
 */
public class Path {

    private List<String> paths = new ArrayList<String>();
    private double length;

    public List<String> getPaths() {
        return paths;
    }

    public void setPaths(List<String> paths) {
        this.paths = paths;
    }

    public void setLength(double length) {
        this.length = length;
    }

    public String toString() {
        return paths + " length=" + length;
    }
}
