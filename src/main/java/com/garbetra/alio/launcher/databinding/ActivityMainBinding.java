/*
 * Gives callers typed, non-null references to twenty child views of the activity_main layout plus
 * its CoordinatorLayout root. The three-argument inflate parses the layout, optionally attaches it
 * to a parent and passes the root to bind. bind resolves every child by id and only then calls the
 * private constructor, so a partly filled instance never exists. A layout change that drops or
 * renames one of these ids, or gives one a different view class, fails here at bind time rather
 * than later when a field is used.
 */
package com.garbetra.alio.launcher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.garbetra.alio.launcher.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final MaterialButton accessibilityButton;

  /**
   * Looked up as a LinearLayout; if the layout puts another container class under this id, the
   * typed assignment in bind throws ClassCastException.
   */
  @NonNull
  public final LinearLayout advancedSection;

  @NonNull
  public final MaterialButton advancedToggle;

  @NonNull
  public final MaterialButton calibrateInstallButton;

  @NonNull
  public final MaterialButton captureButton;

  @NonNull
  public final MaterialButton capturePromptButton;

  @NonNull
  public final LinearLayout connectionCard;

  @NonNull
  public final TextView debugStatusText;

  @NonNull
  public final TextInputEditText deviceIdInput;

  @NonNull
  public final LinearLayout heroCard;

  /**
   * Declared as plain View, so any view class under this id passes the lookup, and only View
   * methods are available without a cast.
   */
  @NonNull
  public final View heroStatusDot;

  @NonNull
  public final TextView heroSubtitle;

  @NonNull
  public final TextView heroTitle;

  @NonNull
  public final MaterialButton saveButton;

  @NonNull
  public final MaterialButton startServiceButton;

  @NonNull
  public final TextView statusCaptureValue;

  @NonNull
  public final TextView statusDeviceIdValue;

  @NonNull
  public final TextView statusMqttValue;

  @NonNull
  public final TextView statusServiceValue;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Called only from bind once all twenty lookups have returned views. The argument order must
   * match the call at the end of bind: many neighbouring parameters share a type, such as
   * MaterialButton or TextView, so swapping two would compile and silently bind fields to the
   * wrong views.
   */
  private ActivityMainBinding(@NonNull CoordinatorLayout rootView,
      @NonNull MaterialButton accessibilityButton, @NonNull LinearLayout advancedSection,
      @NonNull MaterialButton advancedToggle, @NonNull MaterialButton calibrateInstallButton,
      @NonNull MaterialButton captureButton, @NonNull MaterialButton capturePromptButton,
      @NonNull LinearLayout connectionCard, @NonNull TextView debugStatusText,
      @NonNull TextInputEditText deviceIdInput, @NonNull LinearLayout heroCard,
      @NonNull View heroStatusDot, @NonNull TextView heroSubtitle, @NonNull TextView heroTitle,
      @NonNull MaterialButton saveButton, @NonNull MaterialButton startServiceButton,
      @NonNull TextView statusCaptureValue, @NonNull TextView statusDeviceIdValue,
      @NonNull TextView statusMqttValue, @NonNull TextView statusServiceValue,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.accessibilityButton = accessibilityButton;
    this.advancedSection = advancedSection;
    this.advancedToggle = advancedToggle;
    this.calibrateInstallButton = calibrateInstallButton;
    this.captureButton = captureButton;
    this.capturePromptButton = capturePromptButton;
    this.connectionCard = connectionCard;
    this.debugStatusText = debugStatusText;
    this.deviceIdInput = deviceIdInput;
    this.heroCard = heroCard;
    this.heroStatusDot = heroStatusDot;
    this.heroSubtitle = heroSubtitle;
    this.heroTitle = heroTitle;
    this.saveButton = saveButton;
    this.startServiceButton = startServiceButton;
    this.statusCaptureValue = statusCaptureValue;
    this.statusDeviceIdValue = statusDeviceIdValue;
    this.statusMqttValue = statusMqttValue;
    this.statusServiceValue = statusServiceValue;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    // Returns the same CoordinatorLayout that bind received, so it is the view to hand to the
    // activity as its content.
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching; the returned root carries
    // no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view as the layout root instead of the
    // parent, which bind needs for its lookups and its cast. The optional parent still shapes the
    // layout params.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // With attachToParent true and a null parent, addView throws NullPointerException before bind
    // runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup stores its id in the shared variable first, so a break from this labeled block
    // leaves id holding the id that failed. Lookups run in this fixed order, so with several ids
    // missing only the earliest is reported.
    missingId: {
      id = R.id.accessibilityButton;
      MaterialButton accessibilityButton = ViewBindings.findChildViewById(rootView, id);
      if (accessibilityButton == null) {
        break missingId;
      }

      id = R.id.advancedSection;
      LinearLayout advancedSection = ViewBindings.findChildViewById(rootView, id);
      if (advancedSection == null) {
        break missingId;
      }

      id = R.id.advancedToggle;
      MaterialButton advancedToggle = ViewBindings.findChildViewById(rootView, id);
      if (advancedToggle == null) {
        break missingId;
      }

      id = R.id.calibrateInstallButton;
      MaterialButton calibrateInstallButton = ViewBindings.findChildViewById(rootView, id);
      if (calibrateInstallButton == null) {
        break missingId;
      }

      id = R.id.captureButton;
      MaterialButton captureButton = ViewBindings.findChildViewById(rootView, id);
      if (captureButton == null) {
        break missingId;
      }

      id = R.id.capturePromptButton;
      MaterialButton capturePromptButton = ViewBindings.findChildViewById(rootView, id);
      if (capturePromptButton == null) {
        break missingId;
      }

      id = R.id.connectionCard;
      LinearLayout connectionCard = ViewBindings.findChildViewById(rootView, id);
      if (connectionCard == null) {
        break missingId;
      }

      id = R.id.debugStatusText;
      TextView debugStatusText = ViewBindings.findChildViewById(rootView, id);
      if (debugStatusText == null) {
        break missingId;
      }

      id = R.id.deviceIdInput;
      TextInputEditText deviceIdInput = ViewBindings.findChildViewById(rootView, id);
      if (deviceIdInput == null) {
        break missingId;
      }

      id = R.id.heroCard;
      LinearLayout heroCard = ViewBindings.findChildViewById(rootView, id);
      if (heroCard == null) {
        break missingId;
      }

      id = R.id.heroStatusDot;
      // Needs no cast narrower than View, so unlike most of the lookups here it can fail only when
      // the id is absent.
      View heroStatusDot = ViewBindings.findChildViewById(rootView, id);
      if (heroStatusDot == null) {
        break missingId;
      }

      id = R.id.heroSubtitle;
      TextView heroSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (heroSubtitle == null) {
        break missingId;
      }

      id = R.id.heroTitle;
      TextView heroTitle = ViewBindings.findChildViewById(rootView, id);
      if (heroTitle == null) {
        break missingId;
      }

      id = R.id.saveButton;
      MaterialButton saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.startServiceButton;
      MaterialButton startServiceButton = ViewBindings.findChildViewById(rootView, id);
      if (startServiceButton == null) {
        break missingId;
      }

      id = R.id.statusCaptureValue;
      TextView statusCaptureValue = ViewBindings.findChildViewById(rootView, id);
      if (statusCaptureValue == null) {
        break missingId;
      }

      id = R.id.statusDeviceIdValue;
      TextView statusDeviceIdValue = ViewBindings.findChildViewById(rootView, id);
      if (statusDeviceIdValue == null) {
        break missingId;
      }

      id = R.id.statusMqttValue;
      TextView statusMqttValue = ViewBindings.findChildViewById(rootView, id);
      if (statusMqttValue == null) {
        break missingId;
      }

      id = R.id.statusServiceValue;
      TextView statusServiceValue = ViewBindings.findChildViewById(rootView, id);
      if (statusServiceValue == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only after all twenty checks passed. The cast throws ClassCastException if the
      // given root is not a CoordinatorLayout.
      return new ActivityMainBinding((CoordinatorLayout) rootView, accessibilityButton,
          advancedSection, advancedToggle, calibrateInstallButton, captureButton,
          capturePromptButton, connectionCard, debugStatusText, deviceIdInput, heroCard,
          heroStatusDot, heroSubtitle, heroTitle, saveButton, startServiceButton, statusCaptureValue,
          statusDeviceIdValue, statusMqttValue, statusServiceValue, toolbar);
    }
    // Converts the failed numeric id into its package:type/name form, so the exception names the
    // missing view rather than an opaque integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
