/*
 * Binds the sticker-size screen's toolbar, GIF container and size SeekBar to its activity, and
 * routes clicks on the save button to onBtnSaveClicked. The activity has no field for the button,
 * so the unbinder keeps it itself in btnSave. unbind nulls the three view fields and removes the
 * click listener.
 */
package com.talrozo.kny.screenmate.view.setting;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.talrozo.kny.screenmate.R;

public class GifStickerSettingActivity$$ViewBinder<T extends GifStickerSettingActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.gif_layout, "field 'mGifLayout'");
    target.mGifLayout = (RelativeLayout) finder.castView(view, R.id.gif_layout, "field 'mGifLayout'");
    view = finder.findRequiredView(source, R.id.skb_size, "field 'mSkbSize'");
    target.mSkbSize = (SeekBar) finder.castView(view, R.id.skb_size, "field 'mSkbSize'");
    view = finder.findRequiredView(source, R.id.btn_save, "method 'onBtnSaveClicked'");
    unbinder.btnSave = view;
    // DebouncingOnClickListener ignores clicks that arrive before the previous one has been
    // handled, so a fast double tap does not call onBtnSaveClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnSaveClicked();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends GifStickerSettingActivity> implements Unbinder {
    private T target;

    View btnSave;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // The unbinder is single use: target is nulled after the first unbind, and a second call
      // throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mToolbar = null;
      target.mGifLayout = null;
      target.mSkbSize = null;
      // Clearing the listener drops the click callback's hold on the activity.
      btnSave.setOnClickListener(null);
    }
  }
}
