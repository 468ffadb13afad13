// Stand-in for the economy plugin behind Vault: balances kept in memory, 0 until the console sets them.
package standin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.milkbowl.vault.economy.Economy;

final class StandInEconomy implements Economy {
    private final Map<String, Double> balances = new ConcurrentHashMap<String, Double>();

    @Override
    public double getBalance(String playerName) {
        return balances.getOrDefault(playerName, 0.0);
    }

    @Override
    public void withdrawPlayer(String playerName, double amount) {
        balances.merge(playerName, -amount, Double::sum);
    }

    void setBalance(String playerName, double amount) {
        balances.put(playerName, amount);
    }
}
