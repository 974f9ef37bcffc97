/*
 * Runs the actors of the current level: one hero plus fixed pools of 5 walkers, 8 platforms, 5
 * bosses, 8 hazards and 45 Enemy pickups, all in statics that each constructor call replaces.
 * update turns the four key flags into held-tick counters and a ramped moveDirection. It then
 * updates the hero, snaps the overlay in platform slot 0 to the hero's frame, and updates every
 * active pooled actor. render draws visible actors in layer order. The spawn methods fill the
 * first inactive slot and drop the request when the pool is full. reset clears the pools,
 * recreates the overlay and places the level's kind 8 pickup.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Stage {

    // Fields
    private static Game          game;
    /**
     * Static, so actors such as Walker read the hero through the class without holding a Stage.
     */
    public  static Player2       hero;
    public  static Walker[]      walkers;
    private static Platform[]    platforms;
    private static Boss[]        bosses;
    private static Hazard[] hazards;
    /**
     * Pickups share the Enemy type. render tells them apart by kind, drawing only kinds 5 to 11
     * and showing kind 11 as its points number.
     */
    private static Enemy[]    pickups;

    // Input state
    public boolean[] keys = new boolean[] {
        false, false, false, false
    };

    // Items (Enemy kinds 5 and 6) read this as their vertical velocity, one entry a tick.
    public byte[] bobOffsets = new byte[] {
        -4, -4, -3, -3, -2, -2, -2, 0, 0, 0, 0, 2, 2, 2, 3, 3, 4, 4
    };
    /**
     * Walker reads one entry a tick as its vertical velocity and ends its hop after the sixteenth.
     * The entries sum to zero, so over a full run the rise and the fall cancel out.
     */
    public byte[] walkOffsets = new byte[] {
        -3, -3, -2, -2, -1, -1, 0, 0, 0, 0, 1, 1, 2, 2, 3, 3
    };

    /**
     * Horizontal speed step from -3 to 3, derived from moveTicks and zeroed whenever neither
     * horizontal key is held.
     */
    public int  moveDirection;
    /**
     * Signed count of ticks a horizontal key has been held, negative for key 0 and positive for
     * key 1, capped at 20 either way.
     */
    public int  moveTicks;
    /**
     * jumpTicks and fireTicks count the ticks keys 2 and 3 are held, capping at 10 and returning
     * to 0 on release. The two run counters do the same for each hero direction, but only while
     * walking in mode 2.
     */
    public int  jumpTicks;
    public int  runLeftTicks;
    public int  runRightTicks;
    public int  fireTicks;

    // Constructor
    public Stage(Game game) {
        hero        = new Player2(game, this);
        walkers     = new Walker[5];
        for (int i = 0; i < walkers.length; i++) {
            walkers[i]      = new Walker(game, this);
        }
        // Eight platform slots in total, of which reset always fills slot 0 with the kind 1
        // overlay, leaving seven for effects.
        platforms   = new Platform[8];
        for (int i = 0; i < platforms.length; i++) {
            platforms[i]    = new Platform(game, this);
        }
        bosses      = new Boss[5];
        for (int i = 0; i < bosses.length; i++) {
            bosses[i]       = new Boss(game, this);
        }
        hazards     = new Hazard[8];
        for (int i = 0; i < hazards.length; i++) {
            hazards[i]      = new Hazard(game, this);
        }
        pickups     = new Enemy[45];
        for (int i = 0; i < pickups.length; i++) {
            pickups[i]      = new Enemy(game, this);
        }
        // This must come before reset, which reads game.level, game.scrollX and the view size
        // through the static. The pools above are built before it, so their constructors get game
        // only through their own parameter.
        this.game   = game;
        reset();
    }

    // Update
    public final void update() {
        // Movement
        if (keys[0] || keys[1]) {
            // standing is true only when neither horizontal key is held. Walker uses it to stop
            // chasing.
            hero.standing   = false;
        } else {
            hero.standing   = true;
        }
        // When both horizontal keys are held, key 0 wins and key 1 is ignored.
        if (keys[0]) {
            hero.walking    = true;
            hero.direction  = 1;
            // Reversing from a positive count restarts at 0, so the very first tick in the new
            // direction already yields -1.
            if (moveTicks > 0) {
                moveTicks   = 0;
            }
            if (moveTicks > -20) {
                moveTicks--;
            }
            // Speed ramps with the hold time. Holding key 0 from rest gives -1 for ticks 1 to 4,
            // -2 for ticks 5 to 8 and -3 from tick 9 on. Between those counts moveDirection keeps
            // its last value, and once moveTicks floors at -20 it stays -3.
            switch (moveTicks) {
                case -9: {
                    moveDirection   = -3;
                    break;
                }
                case -5: {
                    moveDirection   = -2;
                    break;
                }
                case -1: {
                    moveDirection   = -1;
                    break;
                }
            }
        } else if (keys[1]) {
            hero.walking    = true;
            hero.direction  = 2;
            if (moveTicks < 0) {
                moveTicks   = 0;
            }
            if (moveTicks < 20) {
                moveTicks++;
            }
            // Mirror of the key 0 ramp with positive counts and speeds 1, 2 and 3.
            switch (moveTicks) {
                case 1: {
                    moveDirection   = 1;
                    break;
                }
                case 5: {
                    moveDirection   = 2;
                    break;
                }
                case 9: {
                    moveDirection   = 3;
                    break;
                }
            }
        } else {
            // Releasing both keys stops at once; there is no slowing ramp.
            hero.walking    = false;
            moveDirection   = 0;
            moveTicks       = 0;
        }
        if (keys[2]) {
            if (jumpTicks < 10) {
                jumpTicks++;
            }
        } else {
            jumpTicks   = 0;
        }
        if (keys[3]) {
            if (fireTicks < 10) {
                fireTicks++;
            }
        } else {
            fireTicks   = 0;
        }
        // The run counters only advance in mode 2. Any other mode zeroes them.
        if (hero.walking && game.mode == 2 && hero.direction == 1) {
            if (runLeftTicks < 10) {
                runLeftTicks++;
            }
        } else {
            runLeftTicks    = 0;
        }
        if (hero.walking && game.mode == 2 && hero.direction == 2) {
            if (runRightTicks < 10) {
                runRightTicks++;
            }
        } else {
            runRightTicks   = 0;
        }
        // With no lives left the hero is forced into the dead state with hurt cleared. render then
        // hides the kind 1 overlay, since neither of its visibility conditions holds.
        if (game.lives <= 0) {
            hero.hurt   = false;
            hero.dead   = true;
        }
        if (hero.animating) {
            hero.update();
        }
        // This runs after the hero update so slot 0 follows this tick's frame and position. It
        // also runs before the platform loop updates that same overlay.
        Stage.updateStateSprite();
        // Only active slots are updated. A platform spawned by a walker here lands in a pool
        // updated further down, so it updates in the same tick.
        for (int i = 0; i < walkers.length; i++) {
            if (walkers[i].animating) {
                walkers[i].update();
            }
        }
        for (int i = 0; i < platforms.length; i++) {
            if (platforms[i].animating) {
                platforms[i].update();
            }
        }
        for (int i = 0; i < bosses.length; i++) {
            if (bosses[i].animating) {
                bosses[i].update();
            }
        }
        for (int i = 0; i < hazards.length; i++) {
            if (hazards[i].animating) {
                hazards[i].update();
            }
        }
        for (int i = 0; i < pickups.length; i++) {
            if (pickups[i].animating) {
                pickups[i].update();
            }
        }
    }

    // Render
    public static void render(Graphics graphics) {
        // Draw order is hazards (kinds 2-4), bosses (kind 1), pickups (kinds 5-11), hero,
        // walkers, then platforms, with later ones on top. Each actor's world position is turned
        // into screen coordinates only for draw and then restored: x=100, scrollX=40, originX=8
        // draws at 68 and x is 100 again afterwards.
        for (int i = 0; i < hazards.length; i++) {
            // Only hazard kinds 2 to 4 are drawn; other kinds stay undrawn here even when marked
            // visible.
            if (hazards[i].kind >= 2 && hazards[i].kind <= 4 && hazards[i].visible) {
                hazards[i].x -= game.scrollX;
                hazards[i].y -= game.scrollY;
                hazards[i].x = game.originX + hazards[i].x;
                hazards[i].y = game.originY + hazards[i].y;
                hazards[i].draw(graphics);
                hazards[i].x -= game.originX;
                hazards[i].y -= game.originY;
                hazards[i].x += game.scrollX;
                hazards[i].y += game.scrollY;
            }
        }
        for (int i = 0; i < bosses.length; i++) {
            // Only kind 1 bosses are drawn.
            if (bosses[i].kind == 1 && bosses[i].visible) {
                bosses[i].x -= game.scrollX;
                bosses[i].y -= game.scrollY;
                bosses[i].x = game.originX + bosses[i].x;
                bosses[i].y = game.originY + bosses[i].y;
                bosses[i].draw(graphics);
                bosses[i].x -= game.originX;
                bosses[i].y -= game.originY;
                bosses[i].x += game.scrollX;
                bosses[i].y += game.scrollY;
            }
        }
        for (int i = 0; i < pickups.length; i++) {
            if (pickups[i].kind >= 5 && pickups[i].kind <= 11 && pickups[i].visible) {
                pickups[i].x -= game.scrollX;
                pickups[i].y -= game.scrollY;
                pickups[i].x = game.originX + pickups[i].x;
                pickups[i].y = game.originY + pickups[i].y;
                // Kind 11 shows its points value as text at its screen position instead of a
                // sprite, passing the digit count along with it.
                if (pickups[i].kind == 11) {
                    game.drawString(graphics, String.valueOf(pickups[i].points), pickups[i].x, pickups[i].y, String.valueOf(pickups[i].points).length(), 1);
                } else {
                    pickups[i].draw(graphics);
                }
                pickups[i].x -= game.originX;
                pickups[i].y -= game.originY;
                pickups[i].x += game.scrollX;
                pickups[i].y += game.scrollY;
            }
        }
        if (hero.visible) {
            hero.x -= game.scrollX;
            hero.y -= game.scrollY;
            hero.x = game.originX + hero.x;
            hero.y = game.originY + hero.y;
            // On the hurt blink's other frames the hero is skipped, so it flickers while hurt.
            if (!hero.hurt || (hero.hurt && hero.blinkFrame == 1)) {
                hero.draw(graphics);
            }
            hero.x -= game.originX;
            hero.y -= game.originY;
            hero.x += game.scrollX;
            hero.y += game.scrollY;
        }

        for (int i = 0; i < walkers.length; i++) {
            if (walkers[i].visible) {
                walkers[i].x -= game.scrollX;
                walkers[i].y -= game.scrollY;
                walkers[i].x = game.originX + walkers[i].x;
                walkers[i].y = game.originY + walkers[i].y;
                walkers[i].draw(graphics);
                walkers[i].x -= game.originX;
                walkers[i].y -= game.originY;
                walkers[i].x += game.scrollX;
                walkers[i].y += game.scrollY;
            }
        }
        for (int i = 0; i < platforms.length; i++) {
            if (platforms[i].visible) {
                platforms[i].x -= game.scrollX;
                platforms[i].y -= game.scrollY;
                platforms[i].x = game.originX + platforms[i].x;
                platforms[i].y = game.originY + platforms[i].y;
                // The kind 1 overlay follows the hero's state. It is hidden while dead or on the
                // hero's off blink frame, and shown only in modes 1, 3 and 5, or in 6 once
                // stunTicks exceeds 10, the same threshold updateStateSprite uses.
                if (platforms[i].kind == 1) {
                    if ((!hero.dead && !hero.hurt) || (hero.hurt && hero.blinkFrame == 1)) {
                        if (game.mode == 1 || game.mode == 3 || game.mode == 5 || (game.mode == 6 && hero.stunTicks > 10)) {
                            platforms[i].draw(graphics);
                        }
                    }
                } else {
                    platforms[i].draw(graphics);
                }
                platforms[i].x -= game.originX;
                platforms[i].y -= game.originY;
                platforms[i].x += game.scrollX;
                platforms[i].y += game.scrollY;
            }
        }
    }

    // Reset
    public final void reset() {
        // Platforms must be cleared before the kind 1 spawn so it lands in slot 0, which
        // updateStateSprite assumes. Activating kind 1 also sets game.mode to 1, and -25,-25
        // keeps it off-screen until positioned.
        moveDirection   = 0;
        moveTicks       = 0;
        jumpTicks       = 0;
        runLeftTicks    = 0;
        runRightTicks   = 0;
        fireTicks       = 0;
        for (int i = 0; i < walkers.length; i++) {
            if (walkers[i].animating) {
                walkers[i].deactivate();
            }
        }
        for (int i = 0; i < platforms.length; i++) {
            if (platforms[i].animating) {
                platforms[i].deactivate();
            }
        }
        Stage.spawnPlatform(1, -25, -25, 0, 0);
        for (int i = 0; i < bosses.length; i++) {
            if (bosses[i].animating) {
                bosses[i].deactivate();
            }
        }
        for (int i = 0; i < hazards.length; i++) {
            if (hazards[i].animating) {
                hazards[i].deactivate();
            }
        }
        for (int i = 0; i < pickups.length; i++) {
            if (pickups[i].animating) {
                pickups[i].deactivate();
            }
        }
        // Each level from 1 to 18 gets one kind 8 pickup at a fixed spot, and any other level gets
        // none. The pickup pool was just cleared and kind 8 skips the off-screen check, so it
        // takes slot 0.
        switch (game.level) {
            case 1: {
                Stage.spawnPickup(8, 18, 283, 0, 0, 0);
                break;
            }
            case 2: {
                Stage.spawnPickup(8, 66, 283, 0, 0, 0);
                break;
            }
            case 3: {
                Stage.spawnPickup(8, 290, 283, 0, 0, 0);
                break;
            }
            case 4: {
                Stage.spawnPickup(8, 290, 283, 0, 0, 0);
                break;
            }
            case 5: {
                Stage.spawnPickup(8, 290, 11, 0, 0, 0);
                break;
            }
            case 6: {
                Stage.spawnPickup(8, 18, 27, 0, 0, 0);
                break;
            }
            case 7: {
                Stage.spawnPickup(8, 194, 91, 0, 0, 0);
                break;
            }
            case 8: {
                Stage.spawnPickup(8, 18, 27, 0, 0, 0);
                break;
            }
            case 9: {
                Stage.spawnPickup(8, 18, 27, 0, 0, 0);
                break;
            }
            case 10: {
                Stage.spawnPickup(8, 146, 203, 0, 0, 0);
                break;
            }
            case 11: {
                Stage.spawnPickup(8, 66, 123, 0, 0, 0);
                break;
            }
            case 12: {
                Stage.spawnPickup(8, 18, 139, 0, 0, 0);
                break;
            }
            case 13: {
                Stage.spawnPickup(8, 290, 283, 0, 0, 0);
                break;
            }
            case 14: {
                Stage.spawnPickup(8, 290, 203, 0, 0, 0);
                break;
            }
            case 15: {
                Stage.spawnPickup(8, 306, 139, 0, 0, 0);
                break;
            }
            case 16: {
                Stage.spawnPickup(8, 2, 27, 0, 0, 0);
                break;
            }
            case 17: {
                Stage.spawnPickup(8, 290, 27, 0, 0, 0);
                break;
            }
            case 18: {
                Stage.spawnPickup(8, 114, 11, 0, 0, 0);
                break;
            }
        }
    }

    // Spawn walker
    public static void spawnWalker(int kind, int x, int y) {
        // The first free slot wins. With all five walkers active, the request is dropped without
        // notice.
        for (int i = 0; i < walkers.length; i++) {
            if (!walkers[i].animating) {
                walkers[i].activate(kind, x, y);
                return;
            }
        }
    }

    // Spawn platform
    public static void spawnPlatform(int kind, int x, int y, int w, int h) {
        // With every slot active, including the overlay in slot 0, further platforms such as a
        // walker's end effect are dropped.
        for (int i = 0; i < platforms.length; i++) {
            if (!platforms[i].animating) {
                platforms[i].activate(kind, x, y, w, h);
                return;
            }
        }
    }

    // Spawn boss
    public static void spawnBoss(int kind, int x, int y, int w, int h, int direction) {
        // Same first-free-slot rule as the other pools, with the boss's own spawn doing the setup.
        for (int i = 0; i < bosses.length; i++) {
            if (!bosses[i].animating) {
                bosses[i].spawn(kind, x, y, w, h, direction);
                return;
            }
        }
    }

    // Spawn hazard
    public static void spawnHazard(int kind, int x, int y, int w, int h, int direction) {
        for (int i = 0; i < hazards.length; i++) {
            if (!hazards[i].animating) {
                hazards[i].spawn(kind, x, y, w, h, direction);
                return;
            }
        }
    }

    // Spawn pickup
    public static void spawnPickup(int kind, int x, int y, int w, int h, int points) {
        for (int i = 0; i < pickups.length; i++) {
            // Kinds 9 and 10 are dropped when their box lies wholly outside the view, widened by
            // 32 pixels on each side and 16 above and below. The test does not depend on i, so it
            // either stops the loop on the first pass or never fires. Example: with scrollX 0 and
            // viewWidth 160, a kind 9 at x 200 is dropped because 200 exceeds 0 + 160 + 32.
            if ((x + w < game.scrollX - 32 || x > game.scrollX + game.viewWidth + 32 || y + h < game.scrollY - 16 || y > game.scrollY + game.viewHeight + 16) && (kind >= 9 && kind <= 10)) {
                break;
            }
            if (!pickups[i].animating) {
                pickups[i].spawn(kind, x, y, w, h, points);
                return;
            }
        }
    }

    // Update state sprite (platforms[0])
    public static void updateStateSprite() {
        // Only acts while slot 0 holds the kind 1 overlay. Frame and offset are set only on
        // frameX values that are multiples of 21: 0-63 use one frame, 84-147 another. Other
        // steps leave the overlay where it was.
        if (Stage.platforms[0].kind == 1) {
            if (game.mode == 1) {
                Stage.platforms[0].setSize(18, 11);
                // Frames 0 to 63 use the cell at (171, 41) placed 3 pixels right of the hero.
                // Frames 84 to 147 use the cell at (153, 41) aligned with hero.x.
                if (hero.frameX == 0 || hero.frameX == 21 || hero.frameX == 42 || hero.frameX == 63) {
                    Stage.platforms[0].setAnimation(171, 41, 0, 0);
                    Stage.platforms[0].x    = hero.x + 3;
                }
                if (hero.frameX == 84 || hero.frameX == 105 || hero.frameX == 126 || hero.frameX == 147) {
                    Stage.platforms[0].setAnimation(153, 41, 0, 0);
                    Stage.platforms[0].x    = hero.x;
                }
                // The vertical offset follows the step within each group: the first step sits 6
                // above the hero, the second and fourth 7, and the third 5. For example, frameX
                // 105 puts the overlay at hero.y - 7.
                switch (hero.frameX) {
                    case 0:
                    case 84: {
                      Stage.platforms[0].y  = hero.y - 6;
                      break;
                    }
                    case 21:
                    case 63:
                    case 105:
                    case 147: {
                      Stage.platforms[0].y  = hero.y - 7;
                      break;
                    }
                    case 42:
                    case 126: {
                      Stage.platforms[0].y  = hero.y - 5;
                      break;
                    }
                }
            } else if (game.mode == 3) {
                // In modes 3 and 5 the cell and size are set on every call, while the position
                // changes only on the listed frames.
                Stage.platforms[0].setAnimation(192, 18, 0, 0);
                Stage.platforms[0].setSize(19, 19);
                if (hero.frameX == 0 || hero.frameX == 21 || hero.frameX == 42 || hero.frameX == 63) {
                    Stage.platforms[0].setPosition(hero.x + 3, hero.y - 9);
                }
                if (hero.frameX == 84 || hero.frameX == 105 || hero.frameX == 126 || hero.frameX == 147) {
                    Stage.platforms[0].setPosition(hero.x - 1, hero.y - 9);
                }
            } else if (game.mode == 5) {
                // Mode 5 uses the tall 13 by 23 cell raised 16 above the hero. It sits 7 pixels
                // right for the first frame group and 1 left for the second.
                Stage.platforms[0].setAnimation(179, 18, 0, 0);
                Stage.platforms[0].setSize(13, 23);
                if (hero.frameX == 0 || hero.frameX == 21 || hero.frameX == 42 || hero.frameX == 63) {
                    Stage.platforms[0].setPosition(hero.x + 7, hero.y - 16);
                }
                if (hero.frameX == 84 || hero.frameX == 105 || hero.frameX == 126 || hero.frameX == 147) {
                    Stage.platforms[0].setPosition(hero.x - 1, hero.y - 16);
                }
            } else if (game.mode == 6) {
                // The hero ducks, and the overlay switches to the 23 by 18 cell at (189, 0) placed
                // 1 left and 11 above the hero.
                if (hero.stunTicks > 10) {
                    hero.ducking    = true;
                    Stage.platforms[0].setPosition(hero.x - 1, hero.y - 11);
                    Stage.platforms[0].setAnimation(189, 0, 0, 0);
                    Stage.platforms[0].setSize(23, 18);
                } else {
                    hero.ducking    = false;
                }
            }
            // Outside mode 6 ducking and the stun counter are always cleared.
            if (game.mode != 6) {
                hero.ducking    = false;
                hero.stunTicks  = 0;
            }
        }
    }

    // Key handling
    public final void setKey(int key, boolean value) {
        // key must be 0 to 3, or the array access throws ArrayIndexOutOfBoundsException. Keys 0
        // and 1 drive horizontal movement, 2 the jump counter and 3 the fire counter.
        keys[key]   = value;
    }
}
