// Stand-in for AE2's EnergyService: the power stored in a grid.
package appeng.me.service;

import appeng.api.config.Actionable;
import appeng.api.networking.energy.IEnergyService;

public class EnergyService implements IEnergyService {
    private double stored;

    @Override
    public boolean isNetworkPowered() {
        return stored > 0;
    }

    @Override
    public double injectPower(double amt, Actionable mode) {
        if (mode == Actionable.MODULATE && amt > 0) {
            stored += amt;
        }
        // Never caps or returns excess, unlike AE2, which stops at capacity.
        return 0;
    }

    @Override
    public double getStoredPower() {
        return stored;
    }
}
