/*
 * Fetches a user's metrics on an IO thread, then rebuilds the metric bar on the main thread with
 * one centered TextView per matching metric. Views follow the order of the listener's getPages()
 * list rather than the server's order, and their number is capped at maxMetrics. Each view shows
 * the value in bold above its label and reports taps back to the listener.
 */
package flipboard.gui.section.component;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import flipboard.gui.MetricBar;
import flipboard.model.Metric;
import flipboard.service.FlapClient;
import flipboard.toolbox.rx.ObserverAdapter;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Fills a metric bar with the user's metrics, in the order the listener's pages name them.
 */
public class MetricBarComponent {
    private final MetricBar metricBar;
    private final int maxMetrics;
    private final MetricBarComponent$OnMetricClickListener listener;

    public MetricBarComponent(MetricBar metricBar, int maxMetrics, MetricBarComponent$OnMetricClickListener listener) {
        this.metricBar = metricBar;
        this.maxMetrics = maxMetrics;
        this.listener = listener;
    }

    /**
     * observeOn moves delivery to the main thread, which setMetrics needs because it adds and
     * removes views.
     */
    public void loadMetrics(String uid) {
        FlapClient.getClient().getMetrics(uid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ObserverAdapter<List<Metric>>() {
            @Override
            public void onNext(List<Metric> metrics) {
                setMetrics(metrics);
            }
        });
    }

    void setMetrics(List<Metric> metrics) {
        // Clearing first makes a repeated load replace the bar's contents instead of appending to
        // them.
        metricBar.removeAllViews();
        // The outer loop over page types sets the bar's order, so metrics whose type is not named
        // in getPages are never shown, and a type named twice adds its metrics twice.
        for (String type : listener.getPages()) {
            for (final Metric metric : metrics) {
                // The cap is checked against the current child count, so once maxMetrics views
                // exist all later matches are skipped; with maxMetrics 3 and four matches, only
                // the first three appear.
                if (type.equals(metric.type) && metricBar.getChildCount() < maxMetrics) {
                    // Without a display value, the raw number is shown; raw 42 becomes "42".
                    SpannableStringBuilder text = new SpannableStringBuilder(metric.value == null ? String.valueOf(metric.raw) : metric.value);
                    // The span is set before the label is appended, and EXCLUSIVE_EXCLUSIVE keeps
                    // it from growing over appended text, so only the value is bold.
                    text.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    text.append('\n').append(metric.displayName == null ? metric.type : metric.displayName);
                    TextView view = new TextView(metricBar.getContext());
                    view.setGravity(Gravity.CENTER);
                    view.setText(text);
                    view.setOnClickListener(v -> listener.onMetricClick(metric));
                    // Zero width with weight 1 gives every metric an equal share of the bar's
                    // width.
                    metricBar.addView(view, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                }
            }
        }
    }
}
