package com.zennotec.exchangeplatform.common.networksegment;

/**
 * Pairs a network identity with a destination identity and a priority, so a list of segments can
 * be sorted by priority.
 */
public class NetworkSegmentInfo implements Comparable<NetworkSegmentInfo> {
    private String networkIdentity;
    private String destIdentity;
    //排列顺序，越小优先级越高
    private int order;

    /**
     * Gets network identity.
     *
     * @return the network identity
     */
    public String getNetworkIdentity() {
        return networkIdentity;
    }

    /**
     * Sets network identity.
     *
     * @param networkIdentity the network identity
     */
    public void setNetworkIdentity(String networkIdentity) {
        this.networkIdentity = networkIdentity;
    }

    /**
     * Gets dest identity.
     *
     * @return the dest identity
     */
    public String getDestIdentity() {
        return destIdentity;
    }

    /**
     * Sets dest identity.
     *
     * @param destIdentity the dest identity
     */
    public void setDestIdentity(String destIdentity) {
        this.destIdentity = destIdentity;
    }

    /**
     * Gets order.
     *
     * @return the order
     */
    public int getOrder() {
        return order;
    }

    /**
     * Sets order.
     *
     * @param order the order
     */
    public void setOrder(int order) {
        this.order = order;
    }

    @Override
    public int compareTo(NetworkSegmentInfo o) {
        // Sorts ascending by order, so the segment with the smallest order, which has the highest
        // priority, comes first. Equal orders compare as 0.
        return this.getOrder() - o.getOrder();
    }
}
