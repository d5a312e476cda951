/*
 * Connects the seven views of one more-apps list row to a ViewHolder and clears them again. bind
 * finds each view by id in the source, casts it to the holder field's type (text views, image
 * views, a CustomRatingBar and the install button) and assigns it. It then returns an
 * InnerUnbinder that nulls all seven fields when unbound.
 */
package com.talrozo.kny.screenmate.view.moreapp;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.kikt.view.CustomRatingBar;
import com.talrozo.kny.screenmate.R;

public class MoreAppAdapter$ViewHolder$$ViewBinder<T extends MoreAppAdapter.ViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // Every lookup is required, so a row layout that lacks one of these ids fails here instead of
    // leaving a null field for the adapter to hit later.
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = (TextView) finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_text, "field 'tvText'");
    target.tvText = (TextView) finder.castView(view, R.id.tv_text, "field 'tvText'");
    view = finder.findRequiredView(source, R.id.rating_bar, "field 'ratingBar'");
    // The cast checks the view's class, so changing a widget type in the row layout without
    // changing the field breaks binding.
    target.ratingBar = (CustomRatingBar) finder.castView(view, R.id.rating_bar, "field 'ratingBar'");
    view = finder.findRequiredView(source, R.id.img_icon, "field 'imgIcon'");
    target.imgIcon = (ImageView) finder.castView(view, R.id.img_icon, "field 'imgIcon'");
    view = finder.findRequiredView(source, R.id.img_main, "field 'imgMain'");
    target.imgMain = (ImageView) finder.castView(view, R.id.img_main, "field 'imgMain'");
    view = finder.findRequiredView(source, R.id.btn_install, "field 'btnInstall'");
    target.btnInstall = (Button) finder.castView(view, R.id.btn_install, "field 'btnInstall'");
    view = finder.findRequiredView(source, R.id.tv_no_of_user, "field 'tvNoOfUser'");
    target.tvNoOfUser = (TextView) finder.castView(view, R.id.tv_no_of_user, "field 'tvNoOfUser'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends MoreAppAdapter.ViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // The unbinder is single use: after the first unbind target is null, and a repeat call
      // throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.tvTitle = null;
      target.tvText = null;
      target.ratingBar = null;
      target.imgIcon = null;
      target.imgMain = null;
      target.btnInstall = null;
      target.tvNoOfUser = null;
    }
  }
}
