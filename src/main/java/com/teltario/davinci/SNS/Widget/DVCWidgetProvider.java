/*
 * Fills the two hooks of BaseWidgetProvider: the widget's RemoteViews, inflated from
 * davinci_widget_layout in the caller's package, and this class as the provider class.
 */
package com.teltario.davinci.SNS.Widget;

import android.content.Context;
import android.widget.RemoteViews;

import com.teltario.davinci.SNS.R;

public class DVCWidgetProvider extends BaseWidgetProvider {

    protected RemoteViews getWidgetLayout(Context context) {
        return new RemoteViews(context.getPackageName(),
                R.layout.davinci_widget_layout);
    }

    protected Class<?> getProviderClass() {
        return DVCWidgetProvider.class;
    }
}
