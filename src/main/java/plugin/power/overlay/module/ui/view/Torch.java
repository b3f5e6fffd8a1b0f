package plugin.power.overlay.module.ui.view;

/**
 * The charger overlay's torch; TorchInfo is its state as the binders read it.
 */
public class Torch {

    public static class TorchInfo {
        public boolean on;
    }
}
