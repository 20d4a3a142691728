/*
 * Holds typed references to the views of the activity_log layout, so callers use fields instead of
 * repeated id lookups. Either inflate method builds the view tree from that layout and passes its
 * root to bind. bind can also be called on a root inflated elsewhere; it finds each required child
 * by id and only then runs the private constructor. Once an instance exists, every field is
 * non-null and points into the tree returned by getRoot.
 */
package com.garbetra.alio.launcher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.garbetra.alio.launcher.R;

public final class ActivityLogBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final MaterialButton clearLogButton;

  @NonNull
  public final MaterialButton copyLogButton;

  @NonNull
  public final TextView logMetaText;

  @NonNull
  public final ScrollView logScrollView;

  @NonNull
  public final TextView logText;

  @NonNull
  public final MaterialButton refreshLogButton;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Reached only from bind, after every lookup has succeeded, so none of these arguments is null
   * when stored.
   */
  private ActivityLogBinding(@NonNull CoordinatorLayout rootView,
      @NonNull MaterialButton clearLogButton, @NonNull MaterialButton copyLogButton,
      @NonNull TextView logMetaText, @NonNull ScrollView logScrollView, @NonNull TextView logText,
      @NonNull MaterialButton refreshLogButton, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.clearLogButton = clearLogButton;
    this.copyLogButton = copyLogButton;
    this.logMetaText = logMetaText;
    this.logScrollView = logScrollView;
    this.logText = logText;
    this.refreshLogButton = refreshLogButton;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated with attachToRoot false, so inflate returns the layout's own
    // root rather than the parent, while the parent still supplies layout params; attaching is
    // done separately below. Passing attachToParent true with a null parent makes the addView call
    // throw a NullPointerException.
    View root = inflater.inflate(R.layout.activity_log, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLogBinding bind(@NonNull View rootView) {
    int id;
    // Each step writes its id into the shared variable before searching, so breaking out of this
    // labeled block leaves id naming the view that was not found. When several are missing, the
    // one earliest in this order is reported.
    missingId: {
      id = R.id.clearLogButton;
      MaterialButton clearLogButton = ViewBindings.findChildViewById(rootView, id);
      if (clearLogButton == null) {
        break missingId;
      }

      id = R.id.copyLogButton;
      MaterialButton copyLogButton = ViewBindings.findChildViewById(rootView, id);
      if (copyLogButton == null) {
        break missingId;
      }

      id = R.id.logMetaText;
      TextView logMetaText = ViewBindings.findChildViewById(rootView, id);
      if (logMetaText == null) {
        break missingId;
      }

      id = R.id.logScrollView;
      ScrollView logScrollView = ViewBindings.findChildViewById(rootView, id);
      if (logScrollView == null) {
        break missingId;
      }

      id = R.id.logText;
      TextView logText = ViewBindings.findChildViewById(rootView, id);
      if (logText == null) {
        break missingId;
      }

      id = R.id.refreshLogButton;
      MaterialButton refreshLogButton = ViewBindings.findChildViewById(rootView, id);
      if (refreshLogButton == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root passed in is not a CoordinatorLayout, even
      // when every child was found.
      return new ActivityLogBinding((CoordinatorLayout) rootView, clearLogButton, copyLogButton,
          logMetaText, logScrollView, logText, refreshLogButton, toolbar);
    }
    // getResourceName turns the numeric id back into its readable package:type/name form for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
