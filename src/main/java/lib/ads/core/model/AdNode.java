package lib.ads.core.model;

import java.util.List;

/**
 * An ad slot of the ad config: its id, name, size and the flows tried in order.
 */
public class AdNode {
    public String slot_id;
    public String slot_name;
    public int width;
    public int height;
    public List<AdFlow> flows;

    /** A copy for one request, sized as asked (adapters may change the size they use). */
    public AdNode copy(int requestWidth, int requestHeight) {
        AdNode node = new AdNode();
        node.slot_id = slot_id;
        node.slot_name = slot_name;
        node.width = requestWidth > 0 ? requestWidth : width;
        node.height = requestHeight > 0 ? requestHeight : height;
        node.flows = flows;
        return node;
    }
}
