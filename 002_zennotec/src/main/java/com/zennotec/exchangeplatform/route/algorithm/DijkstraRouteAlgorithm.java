/*
 * Computes shortest routes from one start node over a DestGraph using Dijkstra's method.
 * shortestRouteAnalysis settles nodes in order of distance, taking them from a priority queue. It
 * records each node's best distance and predecessor in a Vertex, and keeps the vertices in a map
 * by node id. result then walks every node id the graph reports and asks getPath to rebuild each
 * route by following predecessors back to the start. Nodes that were never reached map to null.
 */
package com.zennotec.exchangeplatform.route.algorithm;

import com.zennotec.exchangeplatform.route.DestGraph;
import com.zennotec.exchangeplatform.route.DestRoute;
import com.zennotec.exchangeplatform.route.DestWeight;
import com.zennotec.exchangeplatform.route.IRouteAlgorithm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

import org.apache.commons.lang.StringUtils;

/**
 * Dijkstra路由算法
 *
 */
public class DijkstraRouteAlgorithm implements IRouteAlgorithm {

    @Override
    public Map<String, Path> shortestRouteAnalysis(String startNode, DestGraph graph) throws Exception {
        PriorityQueue<Vertex> vertexQueue = new PriorityQueue<Vertex>();
        Map<String, Vertex> vertexMap = new HashMap<String, Vertex>();
        Vertex start = getVertex(startNode);
        start.setDistance(0);
        vertexQueue.add(start);
        vertexMap.put(start.getNode(), start);

        while (!vertexQueue.isEmpty()) {
            // 使用优先级队列降低Dijkstra算法复杂度，提高路由计算效率
            Vertex sVertex = vertexQueue.poll();
            sVertex.setVisited(true);

            // 从图中获取节点路由连线方向
            List<DestRoute> routes = graph.getNodeRoutes(sVertex.getNode());
            // Dijkstra算法开始
            if (routes == null) {
                continue;
            }
            for (DestRoute route : routes) {
                DestWeight weight = route.weigth();
                // Candidate distance through the node just settled. That node's own distance is
                // final once polled, because the queue hands out the smallest distance first.
                double tempDistence = weight.value() + sVertex.getDistance();
                Vertex endVertex = null;
                String endId = route.end();

                if (vertexMap.containsKey(endId)) {
                    endVertex = vertexMap.get(endId);
                } else {
                    endVertex = getVertex(route.end());
                    vertexMap.put(endId, endVertex);
                }
                // A visited vertex already has its final distance, so no later edge may change it.
                if (endVertex.isVisited()) {
                    continue;
                }
                // 如果有更新的距离，则更新最短路径
                if (tempDistence < endVertex.getDistance()) {
                    // The vertex is removed and re-added because a PriorityQueue does not reorder
                    // an element whose key changes in place. Example: from A with edges A-B 2, B-C
                    // 3 and A-C 10, C first gets distance 10 via A, then 5 via B when B is polled.
                    vertexQueue.remove(endVertex);
                    endVertex.setDistance(tempDistence);
                    endVertex.setPrevNode(sVertex.getNode());
                    vertexQueue.add(endVertex);
                }
            }
        }

        return result(vertexMap, graph);
    }

    private Map<String, Path> result(Map<String, Vertex> vertexMap, DestGraph g) {
        Map<String, Path> map = new HashMap<String, Path>();
        List<String> nodesIds = g.nodesIds();
        // 遍历图中的所有节点，生成最短路径
        for (String id : nodesIds) {
            if (vertexMap.containsKey(id)) {
                Vertex v = vertexMap.get(id);
                Path p = getPath(v, vertexMap);
                map.put(id, p);
            } else {
                // 路由中无该节点的最短路由
                map.put(id, null);
            }
        }
        return map;
    }

    private Path getPath(Vertex v, Map<String, Vertex> vertexMap) {
        List<String> p = new ArrayList<String>();
        Path path = new Path();
        path.setLength(v.getDistance());

        Vertex vertex = v;

        while (vertex != null) {
            p.add(vertex.getNode());
            if (StringUtils.isNotBlank(vertex.getPrevNode())) {
                vertex = vertexMap.get(vertex.getPrevNode());
            } else {
                vertex = null;
            }
        }

        // Predecessors are collected from the end back to the start, so reversing gives
        // start-first order: in the example, [C, B, A] becomes [A, B, C] with length 5.
        Collections.reverse(p);
        path.setPaths(p);
        return path;
    }

    private Vertex getVertex(String node) {
        Vertex v = new Vertex(node);
        return v;
    }
}
