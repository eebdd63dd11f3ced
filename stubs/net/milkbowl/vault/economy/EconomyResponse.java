// Stand-in for Vault's answer to a transaction.
package net.milkbowl.vault.economy;

public class EconomyResponse
{
    /** The amount moved, and the balance after the transaction. */
    public final double amount;
    public final double balance;

    public EconomyResponse(final double amount, final double balance)
    {
        this.amount = amount;
        this.balance = balance;
    }
}
