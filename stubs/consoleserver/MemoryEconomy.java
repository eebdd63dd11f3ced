// Stand-in for an economy plug-in behind Vault: balances by player name, kept in memory.
package consoleserver;

import java.util.HashMap;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

public class MemoryEconomy implements Economy
{
    private final Map<String, Double> balances = new HashMap<String, Double>();

    @Override
    public double getBalance(final String playerName)
    {
        return this.balances.getOrDefault(playerName, 0.0);
    }

    /** Takes nothing from a balance that does not cover the amount. */
    @Override
    public EconomyResponse withdrawPlayer(final String playerName, final double amount)
    {
        double balance = getBalance(playerName);
        if ( amount > balance )
        {
            return new EconomyResponse(0, balance);
        }
        this.balances.put(playerName, balance - amount);
        return new EconomyResponse(amount, balance - amount);
    }

    public void depositPlayer(final String playerName, final double amount)
    {
        this.balances.put(playerName, getBalance(playerName) + amount);
    }
}
