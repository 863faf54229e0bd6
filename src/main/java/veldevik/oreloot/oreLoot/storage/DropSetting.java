/*
 * One configured drop: an item name, a percent chance and a fixed or per-call random amount, built
 * by Gson through the no-argument constructor.
 */
package veldevik.oreloot.oreLoot.storage;

import java.util.Random;

public class DropSetting {
    private String item;
    private double chance; // z.B. 20 = 20 %
    private int amount = 1;
    private boolean randomAmount = false;
    private boolean isBlockDrop = false;

    public DropSetting() {} // für Gson

    public DropSetting(String item, double chance, int amount, boolean randomAmount) {
        this.item = item;
        this.chance = chance;
        this.amount = amount;
        this.randomAmount = randomAmount;
    }

    public int getAmount() {
        // With random amounts, each call draws from 1 to amount inclusive, so amount 3 gives 1, 2
        // or 3; Random.nextInt needs a positive bound, so amount must be at least 1.
        return randomAmount ? new Random().nextInt(amount) + 1 : amount;
    }

    public int getMaxAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setRandomAmount(boolean randomAmount) {
        this.randomAmount = randomAmount;
    }

    public boolean isRandomAmount() {
        return randomAmount;
    }

    public String getItem() {
        return item;
    }

    public double getChance() {
        return chance;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public void setChance(double chance) {
        this.chance = chance;
    }
}
