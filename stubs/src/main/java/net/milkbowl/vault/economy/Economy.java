// Stand-in for Vault's Economy service: the balance calls the plugin makes.
package net.milkbowl.vault.economy;

public interface Economy {
    double getBalance(String playerName);

    /**
     * Returns void here; Vault's returns an EconomyResponse.
     */
    void withdrawPlayer(String playerName, double amount);
}
