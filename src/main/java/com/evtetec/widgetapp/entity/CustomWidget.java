/*
 * Holds one row linking a custom to a widget placed in a layout area. It keeps string ids for
 * itself, the area, the widget and the custom, plus a sequence string. WidgetAppServiceImpl fills
 * the widget field after saving or loading, so JSON replies carry the full widget.
 */
package com.evtetec.widgetapp.entity;

/**
 * Function: 定制构件关联表 
 *
 */
public class CustomWidget {
    /**
     * 标识
     */
    private String id;
    /**
     * 对应定制区域的ID
     */
    private String layoutAreaId;
    /**
     * 构件ID
     */
    private String widgetId;
    /**
     * 定制ID
     */
    private String customId;
    /**
     * 顺序
     */
    private String sequence;
    
    /**
     * Not stored with the ids; stays null unless a service loads the widget by widgetId and sets
     * it here.
     */
    private Widget widget;

    public Widget getWidget() {
        return widget;
    }

    public void setWidget(Widget widget) {
        this.widget = widget;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLayoutAreaId() {
        return layoutAreaId;
    }

    public void setLayoutAreaId(String layoutAreaId) {
        this.layoutAreaId = layoutAreaId;
    }

    public String getWidgetId() {
        return widgetId;
    }

    public void setWidgetId(String widgetId) {
        this.widgetId = widgetId;
    }

    public String getCustomId() {
        return customId;
    }

    public void setCustomId(String customId) {
        this.customId = customId;
    }

    public String getSequence() {
        return sequence;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

}
