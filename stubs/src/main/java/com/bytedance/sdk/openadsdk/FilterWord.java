// Stand-in for Pangle/GroMore (com.bytedance.sdk.openadsdk, closed ad SDK): a dislike reason.
package com.bytedance.sdk.openadsdk;

import java.util.ArrayList;
import java.util.List;

public class FilterWord {
    private final String id;
    private final String name;
    private boolean selected;
    private final List<FilterWord> options = new ArrayList<>();

    public FilterWord(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() { return id; }
    public String getName() { return name; }
    public boolean getIsSelected() { return selected; }
    public void setIsSelected(boolean v) { selected = v; }
    public List<FilterWord> getOptions() { return options; }
}
