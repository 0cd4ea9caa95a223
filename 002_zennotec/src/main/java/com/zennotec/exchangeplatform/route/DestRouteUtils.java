/*
 * Works out, for each destination, the next hop that the local center src should use to reach it
 * over each transport: ftp, http and https. It first builds a route entry for every ordered pair
 * of nodes, taking its connection info from the route config. For each type it then builds a
 * DestGraph holding only the routes that connect for that type, all with weight 1, and runs
 * Dijkstra from src, so "shortest" means fewest hops. The results are written in place into the
 * MixDestination objects, together with their type and a cleared lock flag.
 */
package com.zennotec.exchangeplatform.route;

import com.zennotec.exchangeplatform.common.DestinationRoute;
import com.zennotec.exchangeplatform.common.DestinationType;
import com.zennotec.exchangeplatform.common.mix.MixDestination;
import com.zennotec.exchangeplatform.config.platform.DestRouteConfig;
import com.zennotec.exchangeplatform.route.algorithm.DijkstraRouteAlgorithm;
import com.zennotec.exchangeplatform.route.algorithm.Path;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 描述：路由工具集
 */
public class DestRouteUtils {

    /**
     * 描述：计算中心dest线路路由
     * @param src 该服务端任务中心本地名称
     */
    public static void calculateRoute(String src,
            Map<String, MixDestination> dests, DestRouteConfig drc)
            throws Exception {
        Map<String, DestinationRoute> allRoute = new HashMap<String, DestinationRoute>();
        Set<String> keys = dests.keySet();
        List<String> nodes = new ArrayList<String>();
        // src is added when it is not already a destination name, so the search start is always a
        // node in the graph.
        if (!keys.contains(src)) {
            nodes.add(src);
        }
        nodes.addAll(keys);
        // Covers all ordered pairs, including a node to itself, so n nodes give n*n entries; for
        // example 3 nodes give 9 routes.
        for (int i = 0; i < nodes.size(); i++) {
            for (int j = 0; j < nodes.size(); j++) {
                String s = nodes.get(i);
                String t = nodes.get(j);
                DestinationRoute dr = new DestinationRoute();
                dr.setFrom(s);
                dr.setTo(t);

                String key;
                key = dr.key();
                // Lookup precedence: the pair's own key first, then "*_to" (any source to this
                // target), then "from_*". An exact hit stores the config object itself. A wildcard
                // hit copies its connect info into the new route, keyed by the exact pair. With no
                // hit the route is stored as created.
                if (drc.contain(key)) {
                    allRoute.put(key, drc.get(key));
                }
                else {
                    key = "*_" + dr.getTo();
                    if (drc.contain(key)) {
                        // 拷贝适配
                        DestinationRoute tmp = drc.get(key);
                        dr.copyConnectInfo(tmp);
                        allRoute.put(dr.key(), dr);
                    }
                    else {
                        key = dr.getFrom() + "_*";
                        if (drc.contain(key)) {
                            // 拷贝适配
                            DestinationRoute tmp = drc.get(key);
                            dr.copyConnectInfo(tmp);
                            allRoute.put(dr.key(), dr);
                        }
                        else {
                            // 默认适配
                            allRoute.put(dr.key(), dr);
                        }
                    }
                }
            }
        }
        // Three independent graphs and searches, so one destination can get different next hops
        // for different transports.
        Map<String, Path> ftpPath = getPath(DestinationType.ftp, src, nodes,
            allRoute);
        Map<String, Path> httpPath = getPath(DestinationType.http, src, nodes,
            allRoute);
        Map<String, Path> httpsPath = getPath(DestinationType.https, src, nodes,
                allRoute);

        Collection<MixDestination> dcs = dests.values();
        for (MixDestination md : dcs) {
            // With no Path for this destination, the http jump destination is left as it was.
            Path pHttp = httpPath.get(md.getName());
            if (pHttp != null) {
                List<String> ps = pHttp.getPaths();
                // A path of at most one node gets an empty jump destination. A path [src, A, D]
                // yields A. A path [src, D] is direct and gets "". A path not starting with src,
                // such as [A, D], yields its first node A.
                if (ps.size() <= 1) {
                    md.getHttpDest().setJumpDest("");
                }
                else {
                    if (src.equals(ps.get(0))) {
                        if (ps.size() > 2) {
                            md.getHttpDest().setJumpDest(ps.get(1));
                        }
                        else {
                            md.getHttpDest().setJumpDest("");
                        }
                    }
                    else {
                        md.getHttpDest().setJumpDest(ps.get(0));
                    }
                }
            }

            // Same next-hop rule as http, applied to the ftp path.
            Path pFtp = ftpPath.get(md.getName());
            if (pFtp != null) {
                List<String> ps = pFtp.getPaths();
                if (ps.size() <= 1) {
                    md.getFtpDest().setJumpDest("");
                }
                else {
                    if (src.equals(ps.get(0))) {
                        if (ps.size() > 2) {
                            md.getFtpDest().setJumpDest(ps.get(1));
                        }
                        else {
                            md.getFtpDest().setJumpDest("");
                        }
                    }
                    else {
                        md.getFtpDest().setJumpDest(ps.get(0));
                    }
                }
            }

            // Same next-hop rule again, applied to the https path.
            Path pHttps = httpsPath.get(md.getName());
            if (pHttps != null) {
                List<String> ps = pHttps.getPaths();
                if (ps.size() <= 1) {
                    md.getHttpsDest().setJumpDest("");
                }
                else {
                    if (src.equals(ps.get(0))) {
                        if (ps.size() > 2) {
                            md.getHttpsDest().setJumpDest(ps.get(1));
                        }
                        else {
                            md.getHttpsDest().setJumpDest("");
                        }
                    }
                    else {
                        md.getHttpsDest().setJumpDest(ps.get(0));
                    }
                }
            }

            // The type comes only from the exact src_name config entry. Any exception from the
            // lookup or from valueOf, such as a missing type or a string that is not a
            // DestinationType constant, falls back to auto.
            String routeKey = src + "_" + md.getName();
            try {
                DestinationRoute routeConfig = drc.get(routeKey);
                String type = routeConfig.getType();
                DestinationType dt = DestinationType.valueOf(type);
                md.setType(dt);
            }
            catch (Exception e) {
                md.setType(DestinationType.auto);
            }
            // The lock flag is cleared once this destination's routing has been recomputed.
            md.setLock(false);
        }
    }

    /**
     * 描述：计算一次路由
     * @param src 起点
     */
    private static Map<String, Path> getPath(DestinationType type, String src,
            List<String> nodes, Map<String, DestinationRoute> allRoute)
            throws Exception {
        IRouteAlgorithm ra = new DijkstraRouteAlgorithm();
        DestGraph g = new DestGraph();
        for (String n : nodes) {
            DestNode dn = new DestNode(n);
            g.addNode(dn);
        }
        Collection<DestinationRoute> routes = allRoute.values();
        for (DestinationRoute dr : routes) {
            // Every edge gets weight 1.0, so Dijkstra minimises the hop count.
            double routeWeight = 1.0;
            DestWeight dw = new DestWeight(routeWeight);
            DestRoute tmpDr = new DestRoute(dr.getFrom(), dr.getTo(), dw);
            // An edge is added only when the route connects for this type. Every node is added
            // regardless, so a node with no usable edges stays isolated.
            if (dr.connect(type)) {
                g.addRoute(tmpDr);
            }
        }
        // The result is keyed by node name, which is how calculateRoute looks it up with
        // md.getName().
        Map<String, Path> path = ra.shortestRouteAnalysis(src, g);
        return path;
    }

    /**
     * 描述: 拷贝map
     */
    public static Map<String, MixDestination> cloneDestMap(
            Map<String, MixDestination> s) {
        // Each value is cloned and keyed by the clone's name rather than by its original map key,
        // so two entries with the same name collapse to the last one.
        Map<String, MixDestination> tmp = new ConcurrentHashMap<String, MixDestination>();
        Collection<MixDestination> vs = s.values();
        for (MixDestination d : vs) {
            MixDestination tmpMd = d.clone();
            tmp.put(tmpMd.getName(), tmpMd);
        }
        return tmp;
    }
}
