/*
 * Butter Knife binding for the worker list screen. It looks up the three required views by id,
 * resolves two colors into the activity's fields, and clears the view fields on unbind, which may
 * run only once.
 */
package io.quanorix.hashare.miner;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cjj.MaterialRefreshLayout;

import io.quanorix.hashare.R;

import lorraro.uxkit.widget.topBar.TopContentView;

public class MinerCountWorkersListActivity_ViewBinding implements Unbinder {
  private MinerCountWorkersListActivity target;

  @UiThread
  public MinerCountWorkersListActivity_ViewBinding(MinerCountWorkersListActivity target) {
    // Binds against the window's decor view, so the ids are searched across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MinerCountWorkersListActivity_ViewBinding(MinerCountWorkersListActivity target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if a view is missing or has the wrong type, so a layout
    // without these ids fails here and not later with a null field.
    target.mTopContentView = Utils.findRequiredViewAsType(source, R.id.top_content_view, "field 'mTopContentView'", TopContentView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.worker_refresh_layout, "field 'mRefreshLayout'", MaterialRefreshLayout.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.worker_listview, "field 'mListView'", ListView.class);

    // Colors are resolved through the source view's context when the binding is created.
    Context context = source.getContext();
    target.mTopBarColor = ContextCompat.getColor(context, R.color.color_277cd9);
    target.mTopTextColor = ContextCompat.getColor(context, R.color.abs_white);
  }

  @Override
  @CallSuper
  public void unbind() {
    MinerCountWorkersListActivity target = this.target;
    // A second unbind throws. The color fields are ints and are left as they are, while the view
    // references are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopContentView = null;
    target.mRefreshLayout = null;
    target.mListView = null;
  }
}
