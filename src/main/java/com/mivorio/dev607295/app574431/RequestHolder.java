/*
 * Boxes one Glide Request that can be read and replaced. The field starts null, and everyone
 * sharing the same holder sees the latest setRequest.
 */
package com.mivorio.dev607295.app574431;

import com.bumptech.glide.request.Request;

/**
 * Holds one Glide request, so that whoever shares the holder sees it.
 */
public final class RequestHolder {

    private Request request;

    public final void setRequest(final Request request) {
        this.request = request;
    }

    public final Request getRequest() {
        return request;
    }
}
