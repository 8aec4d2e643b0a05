/*
 * Callbacks for the metric bar: a list of page strings, and a tapped metric.
 */
package flipboard.gui.section.component;

import flipboard.model.Metric;

import java.util.List;

public interface MetricBarComponent$OnMetricClickListener {
    List<String> getPages();

    void onMetricClick(Metric metric);
}
