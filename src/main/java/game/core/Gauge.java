/*
 * Tracks a level that moves in steps of 32 up to 256, alongside a tick counter, a limit and a step
 * value for one GameClient owner. The static helpers let other code in game.core overwrite step,
 * ticks and level directly, and each returns the value that results.
 */
package game.core;

public class Gauge {
   private int limit;
   private int step;
   private int ticks;
   private int level;
   final GameClient owner;

   /**
    * Both constructors start level at 0, and ticks at 0 by default; only raise, lower or setLevel
    * change the level afterwards.
    */
   public Gauge(GameClient owner, int limit, int step, int initialLevel) {
      this.owner = owner;
      this.level = 0;
      this.limit = limit;
      this.step = step;
   }

   public Gauge(GameClient owner, int limit, int step) {
      this.owner = owner;
      this.level = 0;
      this.limit = limit;
      this.step = step;
   }

   public void tick() {
      this.ticks++;
   }

   public void untick() {
      this.ticks--;
   }

   public int getLimit() {
      return this.limit;
   }

   public int getStep() {
      return this.step;
   }

   public int getTicks() {
      return this.ticks;
   }

   public int getLevel() {
      return this.level;
   }

   // Moves the level up by 32 while below 256, capped at 256.
   public void raise() {
      int newLevel = this.level;
      if (this.level < 256) {
         newLevel += 32;
      }

      this.level = newLevel;

      int clamped;
      // Only setLevel can leave the level above 256, so a level of 300 skips the add and is pulled
      // back to 256, while 224 rises to exactly 256.
      if (this.level > 256) {
         clamped = 256;
      } else {
         clamped = this.level;
      }

      this.level = clamped;
   }

   // Moves the level down by 32 while above 0, capped at 256.
   public void lower() {
      int newLevel = this.level;
      // The only floor is this check, so from 32 the level stops at 0, while 16 set through
      // setLevel drops to -16.
      if (this.level > 0) {
         newLevel -= 32;
      }

      this.level = newLevel;

      int clamped;
      // Starting from 300, the level drops by 32 to 268 and is then capped to 256.
      if (this.level > 256) {
         clamped = 256;
      } else {
         clamped = this.level;
      }

      this.level = clamped;
   }

   @Override
   public boolean equals(Object other) {
      if (other == null || other.getClass() != this.getClass()) {
         return false;
      } else {
         Gauge gauge = (Gauge)other;
         boolean result;
         // Only limit, step and ticks are compared, so gauges at different levels or with
         // different owners are equal.
         if (gauge.limit == this.limit) {
            if (gauge.step == this.step) {
               if (gauge.ticks == this.ticks) {
                  result = true;
                  return result;
               }
            }

            result = false;
            return result;
         } else {
            result = false;
            return result;
         }
      }
   }

   /**
    * Returns the updated step, so step 4 plus 3 returns 7; subtractTicks works the same way.
    */
   static int addStep(Gauge gauge, int amount) {
      return gauge.step += amount;
   }

   static int getStep(Gauge gauge) {
      return gauge.step;
   }

   static int subtractTicks(Gauge gauge, int amount) {
      return gauge.ticks -= amount;
   }

   static int getTicks(Gauge gauge) {
      return gauge.ticks;
   }

   static int setStep(Gauge gauge, int value) {
      gauge.step = value;
      return value;
   }

   static int setTicks(Gauge gauge, int value) {
      gauge.ticks = value;
      return value;
   }

   static int setLevel(Gauge gauge, int value) {
      gauge.level = value;
      return value;
   }
}
