/*
 * Demo that builds a four-node graph with weighted directed routes. It runs Dijkstra from node "1"
 * and prints each destination with its path, or NO when the path is null.
 */
package com.zennotec.exchangeplatform.route;

import com.zennotec.exchangeplatform.route.algorithm.DijkstraRouteAlgorithm;
import com.zennotec.exchangeplatform.route.algorithm.Path;

import java.util.Map;
import java.util.Set;

public class Test {
    public static void main(String[] args) {

        IRouteAlgorithm ra = new DijkstraRouteAlgorithm();
        // 创建一个图
        DestGraph g = new DestGraph();
        DestNode node1 = new DestNode("1");
        DestNode node2 = new DestNode("2");
        DestNode node3 = new DestNode("3");
        DestNode node4 = new DestNode("4");
        g.addNode(node1);
        g.addNode(node2);
        g.addNode(node3);
        g.addNode(node4);

        // The cheapest way to 4 is 1→2→4 at 0.3+0.5=0.8, against 1.0 for the direct 1→4. Node 2 is
        // cheaper directly (0.3) than via 3 (1.0+1.0=2.0).
        DestRoute route1 = new DestRoute("1", "2", new DestWeight(0.3d));
        DestRoute route2 = new DestRoute("2", "4", new DestWeight(0.5d));
        DestRoute route3 = new DestRoute("1", "4", new DestWeight(1.0d));
        DestRoute route4 = new DestRoute("1", "3", new DestWeight(1.0d));
        DestRoute route5 = new DestRoute("3", "2", new DestWeight(1.0d));
        g.addRoute(route1);
        g.addRoute(route2);
        g.addRoute(route3);
        g.addRoute(route4);
        g.addRoute(route5);
        try {
            Map<String, Path> path = ra.shortestRouteAnalysis("1", g);
            Set<String> keys = path.keySet();
            for (String key : keys) {
                // %S upper-cases the formatted argument, so node ids and path text are printed in
                // upper case.
                String msg = "DEST[%S],PATH[%S]";

                Path p = path.get(key);
                if (p != null) {
                    msg = String.format(msg, key, p.toString());
                }
                else {
                    msg = String.format(msg, key, "NO");
                }
                System.out.println(msg);
            }

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
