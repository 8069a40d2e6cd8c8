/*
 * Each call to reorder edits the list in place: it finds the last move op (cmd 3) that still has a
 * non-move after it, swaps it with that neighbour through the pair method for the neighbour's cmd,
 * and repeats until no move precedes a non-move. The pair methods rewrite positions on both ops,
 * may split off extra ops obtained from the Callback, and hand ops they drop back to it. A move
 * keeps its source in positionStart and its destination in itemCount.
 */
package com.telvino.lib.uisdk.widget;

import java.util.List;

/**
 * Moves every move op in a list of {@link AdapterHelper.UpdateOp} behind the other ops that
 * follow it, adjusting the positions of the ops it passes.
 */

public class OpReorderer {

    public final Callback mCallback;

    public OpReorderer(Callback callback) {
        mCallback = callback;
    }

    public void reorder(List<AdapterHelper.UpdateOp> ops) {
        int badMove;
        // The op right after the returned move is never a move: any later move would also have
        // that non-move behind it and be returned first.
        while ((badMove = findMoveIndex(ops)) != -1) {
            reorderAt(ops, badMove, badMove + 1);
        }
    }

    // last move op (cmd 3) that still has a non-move op behind it
    private int findMoveIndex(List<AdapterHelper.UpdateOp> ops) {
        boolean foundNonMove = false;
        final int size = ops.size();
        for (int i = size - 1; i >= 0; i--) {
            final AdapterHelper.UpdateOp op = ops.get(i);
            if (op.cmd == 3) {
                if (foundNonMove) {
                    return i;
                }
            } else {
                foundNonMove = true;
            }
        }
        return -1;
    }

    public void reorderUpdatePair(List<AdapterHelper.UpdateOp> ops, int movePos, AdapterHelper.UpdateOp move, int updatePos, AdapterHelper.UpdateOp update) {
        AdapterHelper.UpdateOp extraUp1 = null;
        AdapterHelper.UpdateOp extraUp2 = null;
        // Example, move 2 to 5 then an update at 4 for 3 items: the destination falls inside, so
        // the count drops to 2 and a one-item update at 2 splits off; the source 2 is not past 4,
        // so the start becomes 5.
        if (move.itemCount < update.positionStart) {
            update.positionStart--;
        } else if (move.itemCount < update.positionStart + update.itemCount) {
            // the moved item lands inside the updated range
            update.itemCount--;
            extraUp1 = mCallback.obtainUpdateOp(2, move.positionStart, 1);
        }
        if (move.positionStart <= update.positionStart) {
            update.positionStart++;
        } else if (move.positionStart < update.positionStart + update.itemCount) {
            // split off the part of the update behind the move's source
            int remaining = update.positionStart + update.itemCount - move.positionStart;
            extraUp2 = mCallback.obtainUpdateOp(2, move.positionStart + 1, remaining);
            update.itemCount -= remaining;
        }
        // The move takes the later slot and any remaining update the earlier one; extras inserted
        // at movePos come before the move, extraUp2 ahead of extraUp1.
        ops.set(updatePos, move);
        if (update.itemCount > 0) {
            ops.set(movePos, update);
        } else {
            ops.remove(movePos);
            mCallback.recycleUpdateOp(update);
        }
        if (extraUp1 != null) {
            ops.add(movePos, extraUp1);
        }
        if (extraUp2 != null) {
            ops.add(movePos, extraUp2);
        }
    }

    // swaps a move op with the add op that follows it
    private void reorderAddPair(List<AdapterHelper.UpdateOp> ops, int removeIndex, AdapterHelper.UpdateOp remove, int addIndex, AdapterHelper.UpdateOp add) {
        // The parameter named remove holds the move. Example, move 2 to 5 then add 1 item at 4:
        // the source lies before 4, so the offset is 1 and the add moves to 5, and as 4 is not
        // past the destination the move becomes 2 to 6.
        int offset = 0;
        if (remove.itemCount < add.positionStart) {
            offset--;
        }
        if (remove.positionStart < add.positionStart) {
            offset++;
        }
        if (add.positionStart <= remove.positionStart) {
            remove.positionStart += add.itemCount;
        }
        if (add.positionStart <= remove.itemCount) {
            remove.itemCount += add.itemCount;
        }
        add.positionStart += offset;
        ops.set(removeIndex, add);
        ops.set(addIndex, remove);
    }

    /**
     * Moves a move op behind the remove op that follows it.
     */
    public void reorderRemovePair(List<AdapterHelper.UpdateOp> ops, int movePos, AdapterHelper.UpdateOp move, int removePos, AdapterHelper.UpdateOp remove) {
        boolean moveIsBackwards;
        boolean revertedMove = false;
        // revertedMove is set when the remove has exactly the start and count these checks
        // compare; the move is then dropped and only the adjusted remove is kept.
        if (move.positionStart < move.itemCount) {
            moveIsBackwards = false;
            if (remove.positionStart == move.positionStart && remove.itemCount == move.itemCount - move.positionStart) {
                revertedMove = true;
            }
        } else {
            moveIsBackwards = true;
            if (remove.positionStart == move.itemCount + 1 && remove.itemCount == move.positionStart - move.itemCount) {
                revertedMove = true;
            }
        }
        // Example, move 2 to 5 then remove 2 items at 7: the start drops to 6 here and returns to
        // 7 below because the source is not past it, and the move is left unchanged.
        if (move.itemCount < remove.positionStart) {
            remove.positionStart--;
        } else if (move.itemCount < remove.positionStart + remove.itemCount) {
            // the moved item itself is removed: the move becomes a single remove (cmd 1)
            remove.itemCount--;
            move.cmd = 1;
            move.itemCount = 1;
            // If the remove held only the moved item it is dropped; otherwise it stays after the
            // new one-item remove with its start unadjusted, and the pair is not swapped.
            if (remove.itemCount == 0) {
                ops.remove(removePos);
                mCallback.recycleUpdateOp(remove);
            }
            return;
        }
        AdapterHelper.UpdateOp extraRm = null;
        if (move.positionStart <= remove.positionStart) {
            remove.positionStart++;
        } else if (move.positionStart < remove.positionStart + remove.itemCount) {
            // split off the part of the remove behind the move's source
            int remaining = remove.positionStart + remove.itemCount - move.positionStart;
            // Example, move 5 to 1 then remove 4 items at 3: the start first drops to 2, then the
            // source 5 lies inside 2 to 5, so one item splits off as a remove at 6 and the main
            // remove keeps 3 items from 2.
            extraRm = mCallback.obtainUpdateOp(1, move.positionStart + 1, remaining);
            remove.itemCount = move.positionStart - remove.positionStart;
        }
        if (revertedMove) {
            ops.set(movePos, remove);
            ops.remove(removePos);
            mCallback.recycleUpdateOp(move);
            return;
        }
        // Continuing that example, the source 5 lies past the remove at 2 and drops by 3 to 2
        // while destination 1 stays, so the list becomes remove 6, remove 3 items at 2, move 2 to
        // 1.
        if (moveIsBackwards) {
            if (extraRm != null) {
                if (move.positionStart > extraRm.positionStart) {
                    move.positionStart -= extraRm.itemCount;
                }
                if (move.itemCount > extraRm.positionStart) {
                    move.itemCount -= extraRm.itemCount;
                }
            }
            if (move.positionStart > remove.positionStart) {
                move.positionStart -= remove.itemCount;
            }
            if (move.itemCount > remove.positionStart) {
                move.itemCount -= remove.itemCount;
            }
        } else {
            if (extraRm != null) {
                if (move.positionStart >= extraRm.positionStart) {
                    move.positionStart -= extraRm.itemCount;
                }
                if (move.itemCount >= extraRm.positionStart) {
                    move.itemCount -= extraRm.itemCount;
                }
            }
            if (move.positionStart >= remove.positionStart) {
                move.positionStart -= remove.itemCount;
            }
            if (move.itemCount >= remove.positionStart) {
                move.itemCount -= remove.itemCount;
            }
        }
        ops.set(movePos, remove);
        // A move whose source now equals its destination is dropped from the list.
        if (move.positionStart != move.itemCount) {
            ops.set(removePos, move);
        } else {
            ops.remove(removePos);
        }
        if (extraRm != null) {
            ops.add(movePos, extraRm);
        }
    }

    private void reorderAt(List<AdapterHelper.UpdateOp> opList, int badMove, int next) {
        final AdapterHelper.UpdateOp moveOp = opList.get(badMove);
        final AdapterHelper.UpdateOp nextOp = opList.get(next);
        // 0: add, 1: remove, 2: update
        switch (nextOp.cmd) {
            case 0: {
                reorderAddPair(opList, badMove, moveOp, next, nextOp);
                break;
            }
            case 1: {
                reorderRemovePair(opList, badMove, moveOp, next, nextOp);
                break;
            }
            case 2: {
                reorderUpdatePair(opList, badMove, moveOp, next, nextOp);
                break;
            }
        }
    }

    /**
     * obtainUpdateOp must return an op with the given cmd, start and count, as it is inserted
     * straight into the list; recycleUpdateOp receives ops already taken out of it.
     */
    public interface Callback {
        AdapterHelper.UpdateOp obtainUpdateOp(int cmd, int startPosition, int itemCount);

        void recycleUpdateOp(AdapterHelper.UpdateOp op);
    }
}
