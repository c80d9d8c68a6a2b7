// Stand-in for com.cjj:materialrefeshlayout (MaterialRefreshListener), which no registry serves.
package com.cjj;

/**
 * Told when the user pulls the layout down (refresh) or up at the end of the content (load more).
 */
public abstract class MaterialRefreshListener {

    public abstract void onRefresh(MaterialRefreshLayout materialRefreshLayout);

    public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
    }
}
