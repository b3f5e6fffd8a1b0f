package lib.ads.core.model;

/**
 * One way to fill a slot: an ad network ("platform"), the ad kind ("type": native, banner or
 * fullscreen) and the network's placement key.
 */
public class AdFlow {
    public String platform;
    public String type;
    public String key;
}
