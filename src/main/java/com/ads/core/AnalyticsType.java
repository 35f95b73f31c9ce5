/*
 * Links each analytics kind to the event class that AnalyticsQueue.serialize matches by exact
 * class.
 */
package com.ads.core;

enum AnalyticsType {
    CLICK(ClickEvent.class),
    IMPRESSION(ImpressionEvent.class);

    private Class modelClass;

    AnalyticsType(Class modelClass) {
        this.modelClass = modelClass;
    }

    Class getModelClass() {
        return modelClass;
    }
}
