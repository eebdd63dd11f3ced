// Stand-in for Vault's economy service, which an economy plug-in provides.
package net.milkbowl.vault.economy;

public interface Economy
{
    double getBalance(String playerName);

    EconomyResponse withdrawPlayer(String playerName, double amount);
}
