/*
 * An IDisk that reports itself invalid and supplies no root, type or handler; init does nothing.
 */
package com.zennotec.transferplatform.disk;

public class CompactDisk implements IDisk {

    @Override
    public IDiskHandler handler() {
        return null;
    }

    @Override
    public void init() {
    }

    @Override
    public String root() {
        return null;
    }

    @Override
    public DiskType type() {
        return null;
    }

    @Override
    public boolean valid() {
        return false;
    }

}
