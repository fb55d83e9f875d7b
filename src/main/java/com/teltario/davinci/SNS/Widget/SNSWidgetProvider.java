/*
 * Supplies the same pair of BaseWidgetProvider hooks as DVCWidgetProvider and differs only in the
 * layout, asus_widget_layout, which goes into RemoteViews built under the context's package name.
 */
package com.teltario.davinci.SNS.Widget;

import android.content.Context;
import android.widget.RemoteViews;

import com.teltario.davinci.SNS.R;

public class SNSWidgetProvider extends BaseWidgetProvider
{
    protected RemoteViews getWidgetLayout(Context context)
    {
        return new RemoteViews(context.getPackageName(),
                R.layout.asus_widget_layout);
    }

    protected Class<?> getProviderClass()
    {
        return SNSWidgetProvider.class;
    }
}
