// Stand-in for AE2's IEnergyService: the grid's stored power.
package appeng.api.networking.energy;

import appeng.api.config.Actionable;

public interface IEnergyService {
    boolean isNetworkPowered();

    double injectPower(double amt, Actionable mode);

    double getStoredPower();
}
