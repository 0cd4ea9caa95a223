package com.zennotec.exchangeplatform.route;

import com.zennotec.exchangeplatform.route.algorithm.Path;

import java.util.Map;

/**
 * 描述：路由算法接口
 */
public interface IRouteAlgorithm {

    /**
     * 描述：最短路径分析 node => path(node1,node2,...,node)
     */
    public Map<String, Path> shortestRouteAnalysis(String startNode,
            DestGraph graph) throws Exception;
}
