// Stand-in for AE2's IActionSource: who performs a storage action (a player, a machine or nobody).
package appeng.api.networking.security;

import java.util.Optional;
import net.minecraft.world.entity.player.Player;
import org.jetbrains.annotations.Nullable;

public interface IActionSource {
    static IActionSource empty() {
        return of(null);
    }

    static IActionSource ofPlayer(Player player) {
        return of(player);
    }

    private static IActionSource of(@Nullable Player player) {
        return new IActionSource() {
            @Override public Optional<Player> player() { return Optional.ofNullable(player); }
            @Override public Optional<IActionHost> machine() { return Optional.empty(); }
            @Override public <T> Optional<T> context(Class<T> key) { return Optional.empty(); }
        };
    }

    Optional<Player> player();

    Optional<IActionHost> machine();

    <T> Optional<T> context(Class<T> key);
}
