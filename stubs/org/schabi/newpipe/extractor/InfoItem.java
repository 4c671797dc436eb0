// Stand-in for the NewPipe extractor's InfoItem: the name of one listed item.
package org.schabi.newpipe.extractor;

public class InfoItem {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
