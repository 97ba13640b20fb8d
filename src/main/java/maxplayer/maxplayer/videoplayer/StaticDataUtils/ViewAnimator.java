/*
 * Fluent animation helper: animate(view) wraps a view, builder() makes an AnimatorBuilder over the
 * support-library property animator for that view, and each builder setter adds to that animator
 * and returns the builder for chaining. When it is created, the builder attaches an
 * AnimatorListener that forwards start, end and cancel events to whatever listeners the builder
 * holds when each event fires. whenPreDraw lets a caller set up a view after layout but before its
 * first draw.
 */
package maxplayer.maxplayer.videoplayer.StaticDataUtils;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Small fluent wrapper around a view for alpha, translation and pre-draw hooks. setTranslationY,
 * which sets the start of a slide (the vertical translation) at once, and the pre-draw callback
 * skip work when the view is null.
 */
class ViewAnimator {

    View view;

    public ViewAnimator(View view) {
        this.view = view;
    }

    public static ViewAnimator animate(View view) {
        return new ViewAnimator(view);
    }

    /**
     * Each call creates a new AnimatorBuilder with its own listener fields.
     */
    public AnimatorBuilder builder() {
        return new AnimatorBuilder(this);
    }

    public ViewAnimator setTranslationY(float translationY) {
        if (view != null) {
            ViewCompat.setTranslationY(view, translationY);
        }
        return this;
    }

    /**
     * One-shot: the callback removes itself on the first pre-draw and then calls the listener, and
     * returning false cancels that drawing pass so the listener can set starting values before
     * anything shows.
     */
    public void whenPreDraw(final AnimatorListeners.PreDrawListener listener) {
        view.getViewTreeObserver()
                .addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        if (view != null) {
                            view.getViewTreeObserver()
                                    .removeOnPreDrawListener(this);
                            if (listener != null) {
                                listener.onPreDraw(ViewAnimator.this);
                            }
                        }
                        return false;
                    }
                });
    }

    public static class AnimatorListeners {

        public AnimatorListeners() {
        }

        public interface PreDrawListener {

            void onPreDraw(ViewAnimator animator);
        }

        public interface StartListener {

            void onStart();
        }

        public interface CancelListener {

            void onCancel();
        }

        public interface EndListener {

            void onEnd();
        }
    }

    static class AnimatorListener implements ViewPropertyAnimatorListener {

        /**
         * Listener fields are read from the builder when each event fires, not copied, so
         * listeners set after the builder exists still receive events.
         */
        AnimatorBuilder builder;

        public AnimatorListener(AnimatorBuilder builder) {
            this.builder = builder;
        }

        @Override
        public void onAnimationStart(View view) {
            if (builder != null && builder.startListener != null) {
                builder.startListener.onStart();
            }
        }

        @Override
        public void onAnimationEnd(View view) {
            if (builder != null && builder.endListener != null) {
                builder.endListener.onEnd();
            }
        }

        @Override
        public void onAnimationCancel(View view) {
            if (builder != null && builder.cancelListener != null) {
                builder.cancelListener.onCancel();
            }
        }
    }

    public static class AnimatorBuilder {

        final ViewPropertyAnimatorCompat animator;
        final ViewAnimator viewAnimator;

        ViewAnimator.AnimatorListeners.StartListener startListener;
        ViewAnimator.AnimatorListeners.CancelListener cancelListener;
        ViewAnimator.AnimatorListeners.EndListener endListener;

        AnimatorBuilder(ViewAnimator viewAnimator) {
            this.animator = ViewCompat.animate(viewAnimator.view);
            this.viewAnimator = viewAnimator;
            // The forwarding listener is attached before any setter runs, so setStartListener and
            // setEndListener only need to store fields.
            this.animator.setListener(new AnimatorListener(this));
        }

        public AnimatorBuilder setAlpha(float alpha) {
            animator.alpha(alpha);
            return this;
        }

        /**
         * The first value is the start of the slide, a vertical translation set at once; the
         * translation is then animated to the second value.
         */
        public AnimatorBuilder setStartAndTranslation(float start, float translation) {
            // The start is applied immediately, before the animation is queued, so the slide
            // begins from it: (200, 0) moves the view 200 px down at once and then slides it back
            // to 0.
            this.viewAnimator.setTranslationY(start);
            return setTranslation(translation);
        }

        public AnimatorBuilder setDuration(long duration) {
            // Milliseconds, as for the platform property animator.
            animator.setDuration(duration);
            return this;
        }

        public AnimatorBuilder then(View view) {
            ViewAnimator viewAnimator = new ViewAnimator(view);
            // The delay is this animator's duration as read now, so setDuration must come before
            // then: after setDuration(300), the given view's animator gets a 300 ms start delay.
            // The returned builder comes from a second builder() call.
            viewAnimator.builder().setStartDelay(animator.getDuration());
            return viewAnimator.builder();
        }


        public AnimatorBuilder setEndListener(AnimatorListeners.EndListener endListener) {
            this.endListener = endListener;
            return this;
        }

        public AnimatorBuilder setStartListener(AnimatorListeners.StartListener startListener) {
            this.startListener = startListener;
            return this;
        }

        public AnimatorBuilder setTranslation(float translation) {
            // An absolute target: the view animates to this translationY, not by it.
            animator.translationY(translation);
            return this;
        }

        public AnimatorBuilder setStartDelay(long delay) {
            animator.setStartDelay(delay);
            return this;
        }
    }

}
