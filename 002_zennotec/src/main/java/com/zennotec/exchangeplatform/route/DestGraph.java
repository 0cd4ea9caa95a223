/*
 * Holds a directed graph for route analysis, with nodes keyed by id and outgoing routes grouped by
 * their start node id. Routes are filed only under their start, so a lookup yields the edges
 * leaving a node. Nothing here checks that a route's end exists as a node. The getters hand out
 * the live maps, not copies.
 */
package com.zennotec.exchangeplatform.route;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 描述：目的地图，用于路由分析时存放node、route
 */
public class DestGraph {
    /**
     * Node id to node; adding a node whose id is already present replaces the earlier one.
     */
    private Map<String, DestNode> nodes = new ConcurrentHashMap<String, DestNode>();

    private Map<String, List<DestRoute>> nodeRoutes = new ConcurrentHashMap<String, List<DestRoute>>();

    /**
     * 描述：添加节点
     */
    public void addNode(DestNode node) {
        nodes.put(node.id(), node);
    }

    /**
     * 描述：添加目的地之间的路由
     */
    public void addRoute(DestRoute route) {
        // The first route from a start node creates its list; later routes append to it, and
        // duplicate routes are kept.
        List<DestRoute> routeList = null;
        String id = route.start();
        if (nodeRoutes.containsKey(id)) {
            routeList = nodeRoutes.get(id);
        }
        else {
            routeList = new ArrayList<DestRoute>();
            nodeRoutes.put(id, routeList);
        }
        routeList.add(route);
    }

    public DestNode getNode(String key) {
        if (nodes.containsKey(key)) {
            return nodes.get(key);
        }
        return null;
    }

    public Map<String, DestNode> getNodes() {
        return nodes;
    }

    /**
     * Returns null rather than an empty list for a node that has no outgoing routes.
     */
    public List<DestRoute> getNodeRoutes(String key) {
        if (nodeRoutes.containsKey(key)) {
            return nodeRoutes.get(key);
        }
        return null;
    }

    public Map<String, List<DestRoute>> getNodeRoutes() {
        return nodeRoutes;
    }

    /**
     * 描述：获取节点id集合
     */
    public List<String> nodesIds() {
        // Copies the key set into a new list; the order follows the map's iteration order.
        Set<String> idSet = nodes.keySet();
        List<String> ids = new ArrayList<String>();
        for (String id : idSet) {
            ids.add(id);
        }
        return ids;
    }

}
