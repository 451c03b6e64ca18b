/*
 * Applies one fixed round of AND, OR, XOR and AND-NOT steps to the numbered words of a
 * CipherState, with every bit position of a word acting as a separate lane that is computed
 * independently of the others. BitslicedRound implements BlockTransform, but transform leaves its
 * buffers alone and works entirely on the CipherState given to the constructor, so callers see the
 * round's effect only through that shared object. Some words are XOR-updated in place and keep
 * their result after the call, while many others are scratch values that are overwritten and
 * reused several times within it. Each statement reads the values left by the ones before it, so
 * the steps must run in exactly this order, and every further call advances the same state again.
 */
package unnamed;

/**
 * One bitsliced boolean round that updates the words of a {@link CipherState} in place.
 */
final class BitslicedRound implements BlockTransform {
    /**
     * The words this round reads and rewrites; it is assigned only in the constructor, so every
     * call to transform on this object works on the same CipherState.
     */
    private CipherState state;

    private BitslicedRound(CipherState state) {
        // Stores the reference itself, not a copy of the words, so the round's updates are visible
        // to every other holder of this CipherState, and whatever they write is what the next
        // transform call starts from.
        this.state = state;
    }

    BitslicedRound(CipherState state, byte marker) {
        // Delegates to the private constructor, the one place where the state field is set.
        this(state);
    }

    // Both buffers are ignored; the round works only on the shared state words.
    @Override
    public final void transform(byte[] input, byte[] output) {
        // t160 absorbs t120 and t25 and is folded into t148 before t160 is reassigned to t150 XOR
        // t39 further down; doing that reassignment first would change what t148 receives.
        state.t160^=state.t120;
        state.t160^=state.t25;
        state.t148^=state.t160;
        // t121 becomes (t121 AND t25) XOR t150 and must read t150 before the next statement
        // replaces it with t1 XOR t55.
        state.t121&=state.t25;
        state.t121^=state.t150;
        state.t150=state.t1^state.t55;
        state.t160=state.t150^state.t39;
        // OR followed by XOR with one of its operands yields AND-NOT, so t120 ends as t39 AND NOT
        // t150. With t39 = 1100 and t150 = 1010, the OR is 1110 and XOR with 1010 leaves 0100: the
        // lanes set in t39 but clear in t150.
        state.t120=state.t39|state.t150;
        state.t120=state.t150^state.t120;
        state.t73^=state.t120;
        // t120 is rebuilt from t39 OR t150 instead of reused, because its previous value was just
        // consumed by the XOR into t73; the AND-NOT then clears every lane in which t63 is set.
        state.t120=state.t39|state.t150;
        state.t120&=~state.t63;
        state.t120=state.t155^state.t120;
        state.t145^=state.t120;
        // From here t120 collects a chain of terms that ends with an XOR against t73, which must
        // still hold the value it took when t120 was XORed into it above; that is why t73 is
        // reassigned only after this chain is finished.
        state.t120=state.t1&~state.t39;
        state.t120=state.t55^state.t120;
        state.t120=state.t63|state.t120;
        state.t120=state.t138^state.t120;
        state.t120=state.t47|state.t120;
        state.t120=state.t73^state.t120;
        state.t73=state.t1^state.t17;
        state.t73&=state.t25;
        state.t73=state.t147^state.t73;
        // Keeps only the lanes where t63 is set and the running t73 is clear (t63 = 1100 and t73 =
        // 1010 give 0100), before t121 is XORed in and the result is folded into t99.
        state.t73=state.t63&~state.t73;
        state.t73=state.t121^state.t73;
        state.t99^=state.t73;
        // t26 takes the already-updated t99, so it includes the t73 contribution; swapping this
        // with the line above would drop that term from t26.
        state.t26^=state.t99;
        // With t26 updated, t99 and t73 are reused to hold t26 AND NOT t42 and t42 OR t26, two
        // pairings of the same words that are XOR-updated again much later in the round.
        state.t99=state.t26&~state.t42;
        state.t73=state.t42|state.t26;
        // t147 holds t55 AND t1 and feeds several expressions below, into t138, t135 and t91,
        // until it is rebuilt from t55 AND NOT t147; nothing placed in between may overwrite it.
        state.t147=state.t55&state.t1;
        state.t138=state.t147&state.t63;
        state.t138=state.t141^state.t138;
        state.t138&=~state.t47;
        state.t135^=state.t147;
        state.t70^=state.t135;
        state.t70=state.t47|state.t70;
        state.t135=state.t147&~state.t39;
        state.t135=state.t150^state.t135;
        state.t135=state.t63|state.t135;
        state.t135=state.t160^state.t135;
        state.t85^=state.t135;
        // OR-ing in t31 forces every lane where t31 is set to 1 before t72 is XORed in, so in
        // those lanes the value added to t58 is the complement of t72.
        state.t85=state.t85|state.t31;
        state.t85=state.t72^state.t85;
        state.t58^=state.t85;
        // t85 and t72 can be overwritten once t58 has been updated; their new values, t42 AND NOT
        // t58 and t26 AND NOT t58, are built from the updated t58.
        state.t85=state.t42&~state.t58;
        state.t72=state.t26&~state.t58;
        state.t135=state.t39|state.t147;
        state.t135=state.t91^state.t135;
        // XOR of x with x AND NOT y leaves x AND y, so t91 ends as t147 AND t39: with t147 = 1100
        // and t39 = 1010, t147 AND NOT t39 is 0100 and XOR with 1100 gives 1000.
        state.t91=state.t147&~state.t39;
        state.t91=state.t147^state.t91;
        state.t150=state.t91&~state.t63;
        state.t150=state.t89^state.t150;
        state.t138=state.t150^state.t138;
        state.t138=state.t138|state.t31;
        state.t138=state.t120^state.t138;
        // After t60 is updated it is crossed with t6, t14 and t38 into a batch of partial terms;
        // the order among them matters because words such as t150, t141 and t108 are rebuilt
        // several times in place.
        state.t60^=state.t138;
        state.t138=state.t6&state.t60;
        state.t120=state.t6&~state.t60;
        state.t120=state.t120&state.t14;
        state.t120=state.t60^state.t120;
        // t111 is XOR-updated with t60 and that value is consumed when t141 is formed, just before
        // t111 is reassigned to t38 OR t60; the XOR has to come first or t141 would read a
        // different t111.
        state.t111^=state.t60;
        state.t150=state.t60&~state.t38;
        // t89 and the new t150 both hold t6 AND (t60 AND NOT t38) at this point; t150 is then
        // XORed with t60 and folded into t161, while t89 waits for a later OR with t30.
        state.t89=state.t6&state.t150;
        state.t150=state.t6&state.t150;
        state.t150=state.t60^state.t150;
        state.t161^=state.t150;
        state.t150=state.t150&~state.t14;
        state.t150=state.t60^state.t150;
        state.t141=state.t38&~state.t60;
        state.t155=state.t6&state.t141;
        state.t155=state.t141^state.t155;
        state.t155=state.t155&~state.t14;
        state.t141=state.t6&state.t141;
        state.t141=state.t14&~state.t141;
        state.t141=state.t111^state.t141;
        state.t111=state.t38|state.t60;
        state.t106=state.t6&~state.t111;
        state.t138=state.t111^state.t138;
        state.t138=state.t14&~state.t138;
        state.t132=state.t111&~state.t60;
        state.t132=state.t6&~state.t132;
        state.t132=state.t111^state.t132;
        state.t111=state.t38&state.t60;
        state.t97=state.t111^state.t6;
        state.t97=state.t14|state.t97;
        state.t108=state.t60&~state.t111;
        state.t110=state.t6&~state.t108;
        state.t66=state.t110&state.t14;
        state.t110=state.t14|state.t110;
        state.t110=state.t159^state.t110;
        state.t108=state.t6&~state.t108;
        state.t108=state.t111^state.t108;
        state.t97=state.t108^state.t97;
        state.t92=state.t111^state.t92;
        state.t92=state.t14&state.t92;
        state.t92=state.t159^state.t92;
        // t159 is built as t38 XOR t60 XOR t6 across two steps, with the intermediate t38 XOR t60
        // used in between to form t136 and then t138.
        state.t159=state.t38^state.t60;
        state.t136=state.t6&~state.t159;
        state.t136=state.t111^state.t136;
        state.t138=state.t136^state.t138;
        state.t159=state.t159^state.t6;
        state.t66=state.t159^state.t66;
        state.t157=state.t91^state.t157;
        state.t157=state.t47|state.t157;
        state.t157=state.t109^state.t157;
        state.t157=state.t157&~state.t31;
        state.t157=state.t145^state.t157;
        // Written as t10 = t157 ^ t10 rather than with ^=, but since XOR is commutative the effect
        // is the same in-place update of t10.
        state.t10=state.t157^state.t10;
        state.t147=state.t55&~state.t147;
        state.t147=state.t39|state.t147;
        state.t147=state.t154^state.t147;
        state.t154=state.t63&~state.t147;
        state.t154=state.t160^state.t154;
        state.t64^=state.t154;
        state.t147=state.t147&~state.t63;
        state.t147=state.t135^state.t147;
        state.t70^=state.t147;
        state.t70=state.t70&~state.t31;
        state.t70=state.t64^state.t70;
        // After t8 is updated, several words get identical values: t64, t154 and t157 are t8 AND
        // t32, t70 and t145 are t8 AND NOT t32, and t147 and t135 are t64 AND NOT t24. Each copy
        // is then changed along its own path, for example t157 is XORed with t68 and t154 with
        // t79, so each must keep its own word.
        state.t8^=state.t70;
        state.t70=state.t8&~state.t32;
        state.t64=state.t8&state.t32;
        state.t147=state.t64&~state.t24;
        state.t135=state.t64&~state.t24;
        state.t154=state.t8&state.t32;
        // Because t8 AND NOT t32 shares no set lanes with t32, XORing them equals OR: with t8 =
        // 1100 and t32 = 1010, t8 AND NOT t32 is 0100 and XOR with 1010 gives 1110, which is t8 OR
        // t32.
        state.t160=state.t8&~state.t32;
        state.t160=state.t32^state.t160;
        state.t157=state.t8&state.t32;
        state.t145=state.t8&~state.t32;
        state.t109=state.t9&~state.t1;
        state.t126=state.t109^state.t126;
        state.t126=state.t126&~state.t63;
        state.t126=state.t121^state.t126;
        state.t151^=state.t126;
        // t30 takes the freshly updated t151 and becomes the main input of the next block, where
        // it is combined with t0 and t54 in many different pairings and triples.
        state.t30^=state.t151;
        state.t89=state.t30|state.t89;
        state.t89=state.t120^state.t89;
        state.t132=state.t30|state.t132;
        state.t132=state.t108^state.t132;
        state.t155=state.t30|state.t155;
        state.t155=state.t97^state.t155;
        state.t143^=state.t30;
        // t108 = (t0 OR t30) AND NOT t30, which is t0 AND NOT t30: with t0 = 1100 and t30 = 1010,
        // the OR is 1110 and removing t30 leaves 0100.
        state.t97=state.t0|state.t30;
        state.t108=state.t97&~state.t30;
        state.t120=state.t54&~state.t108;
        state.t120=state.t0^state.t120;
        state.t151=state.t54&~state.t97;
        state.t151=state.t97^state.t151;
        state.t126=state.t54&~state.t97;
        // t121 becomes t0 AND t30, and t91, t159 and t136 all start from t54 AND t121, the lanes
        // where t0, t30 and t54 are all set, before t91 and t136 are combined further.
        state.t121=state.t0&state.t30;
        state.t91=state.t54&state.t121;
        state.t91=state.t0^state.t91;
        state.t159=state.t54&state.t121;
        state.t136=state.t54&state.t121;
        state.t136=state.t30^state.t136;
        state.t81=state.t0&~state.t30;
        state.t126=state.t81^state.t126;
        state.t119=state.t54&state.t81;
        state.t77=state.t81^state.t54;
        state.t87=state.t54&state.t81;
        state.t87=state.t30^state.t87;
        state.t96=state.t54&state.t81;
        state.t163=state.t54&state.t81;
        state.t163=state.t121^state.t163;
        state.t81=state.t54&state.t81;
        state.t111=state.t111&~state.t30;
        state.t111=state.t106^state.t111;
        state.t106=state.t54&state.t30;
        state.t106=state.t121^state.t106;
        state.t164=state.t30&~state.t0;
        state.t119=state.t164^state.t119;
        state.t164=state.t54&state.t164;
        state.t138=state.t30|state.t138;
        state.t138=state.t141^state.t138;
        state.t141=state.t54&state.t30;
        state.t141=state.t0^state.t141;
        state.t161=state.t161&~state.t30;
        state.t161=state.t92^state.t161;
        state.t110=state.t110&~state.t30;
        state.t110=state.t66^state.t110;
        // t66 becomes t0 XOR t30 and is read by the updates of t92, t164 and t96 before being
        // overwritten with t0 XOR (t54 AND NOT t66), which itself depends on this intermediate
        // value.
        state.t66=state.t0^state.t30;
        state.t92=state.t54&~state.t66;
        state.t164=state.t66^state.t164;
        state.t96=state.t66^state.t96;
        state.t66=state.t54&~state.t66;
        state.t66=state.t0^state.t66;
        state.t150=state.t150&~state.t30;
        state.t150=state.t83^state.t150;
        state.t67=state.t109^state.t67;
        state.t122=state.t67^state.t122;
        state.t95=state.t122^state.t95;
        state.t95=state.t33&~state.t95;
        state.t95=state.t13^state.t95;
        // After t40 is updated, t95 and t13 both become t24 AND NOT t40, and t122 and t67 both
        // become t40 OR t24; each is later XORed or masked with a different term.
        state.t40^=state.t95;
        state.t95=state.t24&~state.t40;
        state.t13=state.t24&~state.t40;
        state.t122=state.t40|state.t24;
        state.t67=state.t40|state.t24;
        // OR then XOR with t1 leaves t17 AND NOT t1: with t17 = 1100 and t1 = 1010, the OR is 1110
        // and XOR with 1010 gives 0100; the result is then masked by t25.
        state.t109=state.t17|state.t1;
        state.t109=state.t1^state.t109;
        state.t109=state.t109&state.t25;
        state.t109=state.t156^state.t109;
        state.t90^=state.t109;
        state.t90=state.t33&~state.t90;
        state.t90=state.t148^state.t90;
        state.t12^=state.t90;
        // t104 is cleared in every lane where t2 is set before t139 is XORed in; t2 is updated
        // only much later in the round, so this step reads its incoming value.
        state.t104=state.t104&~state.t2;
        state.t104=state.t139^state.t104;
        state.t80^=state.t104;
        state.t80=state.t56|state.t80;
        state.t80=state.t124^state.t80;
        // The updated t37 then acts as a per-lane selector: many words become y XOR (t37 AND x) or
        // y XOR (t37 AND NOT x), so in lanes where t37 is 0 they simply take y. For example, t140
        // becomes t94 in every lane where t37 is clear.
        state.t37^=state.t80;
        state.t68=state.t37&state.t68;
        state.t68=state.t18^state.t68;
        state.t68=state.t68|state.t61;
        state.t18=state.t37&state.t75;
        state.t18=state.t65^state.t18;
        state.t18=state.t130|state.t18;
        state.t140=state.t37&state.t140;
        state.t140=state.t94^state.t140;
        state.t78=state.t37&~state.t78;
        state.t78=state.t128^state.t78;
        state.t74=state.t37&state.t74;
        state.t74=state.t76^state.t74;
        state.t74=state.t74|state.t61;
        state.t76=state.t37&~state.t118;
        state.t76=state.t79^state.t76;
        state.t18=state.t76^state.t18;
        state.t75=state.t37&state.t75;
        state.t75=state.t144^state.t75;
        state.t75=state.t130|state.t75;
        state.t125=state.t37&state.t125;
        state.t125=state.t71^state.t125;
        state.t125&=~state.t61;
        state.t84=state.t37&~state.t84;
        state.t84=state.t69^state.t84;
        state.t68=state.t84^state.t68;
        // t16 is updated and crossed with t32, t8, t24 and t0; words such as t68, t79 and t145 are
        // reassigned more than once here, so each read below sees whichever value was written most
        // recently.
        state.t16^=state.t68;
        state.t68=state.t32&state.t16;
        state.t157=state.t68^state.t157;
        state.t157=state.t24|state.t157;
        state.t84=state.t32&~state.t68;
        state.t84=state.t8&~state.t84;
        state.t84=state.t68^state.t84;
        state.t69=state.t8&state.t68;
        state.t71=state.t8&state.t16;
        state.t144=state.t71&~state.t24;
        state.t144=state.t160^state.t144;
        state.t71=state.t24|state.t71;
        state.t76=state.t32&~state.t16;
        state.t76=state.t76^state.t8;
        state.t135=state.t76^state.t135;
        state.t135=state.t135&~state.t0;
        state.t79=state.t16&~state.t32;
        state.t128=state.t8&state.t79;
        state.t128=state.t68^state.t128;
        state.t128=state.t24|state.t128;
        state.t128=state.t84^state.t128;
        state.t154=state.t79^state.t154;
        state.t84=state.t154&~state.t24;
        state.t84=state.t70^state.t84;
        state.t84=state.t84&~state.t0;
        state.t84=state.t144^state.t84;
        state.t154=state.t24&~state.t154;
        state.t154=state.t70^state.t154;
        state.t154=state.t0|state.t154;
        state.t144=state.t79&~state.t0;
        state.t79=state.t79|state.t24;
        // t68 is reused as t16 OR t32 and t94 as that value XOR t8, after all reads of their
        // earlier values above.
        state.t68=state.t16|state.t32;
        state.t94=state.t68^state.t8;
        state.t157=state.t94^state.t157;
        state.t94=state.t68&~state.t32;
        state.t145=state.t94^state.t145;
        state.t65=state.t145|state.t24;
        state.t65=state.t64^state.t65;
        state.t65=state.t65&~state.t0;
        state.t145=state.t145|state.t24;
        state.t145=state.t76^state.t145;
        state.t154=state.t145^state.t154;
        state.t145=state.t8&~state.t68;
        state.t145=state.t68^state.t145;
        state.t145=state.t24&~state.t145;
        state.t145=state.t160^state.t145;
        state.t144=state.t145^state.t144;
        // t145 is reassigned to t16 XOR t32 after its previous value has been folded into t144;
        // the new value feeds t160, t71, t147 and t69.
        state.t145=state.t16^state.t32;
        state.t160=state.t8&state.t145;
        state.t160=state.t94^state.t160;
        state.t79=state.t160^state.t79;
        state.t79=state.t79&~state.t0;
        state.t79=state.t128^state.t79;
        state.t71=state.t145^state.t71;
        state.t135=state.t71^state.t135;
        state.t147=state.t145^state.t147;
        state.t147=state.t0|state.t147;
        state.t147=state.t157^state.t147;
        state.t69=state.t145^state.t69;
        state.t69=state.t24&state.t69;
        state.t69=state.t70^state.t69;
        state.t65=state.t69^state.t65;
        state.t115=state.t37&state.t115;
        state.t115=state.t131^state.t115;
        state.t75=state.t115^state.t75;
        state.t118=state.t37&~state.t118;
        state.t118=state.t133^state.t118;
        state.t118=state.t118|state.t130;
        state.t107=state.t37&~state.t107;
        state.t107=state.t114^state.t107;
        state.t107=state.t107&~state.t61;
        state.t107=state.t78^state.t107;
        // t22 is updated and then gates four terms in turn, each formed as t22 AND x or t22 AND
        // NOT x and XORed with another term, before the results are folded into t29, t33, t51 and
        // t55.
        state.t22^=state.t107;
        state.t111=state.t22&~state.t111;
        state.t111=state.t110^state.t111;
        state.t29^=state.t111;
        state.t89=state.t89&state.t22;
        state.t89=state.t150^state.t89;
        state.t33=state.t89^state.t33;
        state.t132=state.t22&~state.t132;
        state.t132=state.t138^state.t132;
        state.t51^=state.t132;
        state.t161=state.t22&~state.t161;
        state.t161=state.t155^state.t161;
        state.t55^=state.t161;
        state.t117=state.t37&~state.t117;
        state.t117=state.t142^state.t117;
        state.t118=state.t117^state.t118;
        state.t117=state.t59&state.t118;
        state.t117=state.t75^state.t117;
        // The updated t62 gates a long run of terms through AND NOT t62 and OR t62; in lanes where
        // t62 is set the AND-NOT form contributes 0 and the OR form contributes 1, so the XORed
        // result there is its other operand or that operand's complement.
        state.t62=state.t117^state.t62;
        state.t117=state.t163&~state.t62;
        state.t117=state.t66^state.t117;
        state.t117=state.t38&~state.t117;
        state.t66=state.t120&~state.t62;
        state.t66=state.t136^state.t66;
        state.t97=state.t97&~state.t62;
        state.t97=state.t91^state.t97;
        state.t97=state.t38&~state.t97;
        state.t87=state.t87&~state.t62;
        state.t87=state.t120^state.t87;
        state.t91=state.t62&~state.t119;
        state.t91=state.t121^state.t91;
        state.t151=state.t151&~state.t62;
        state.t151=state.t30^state.t151;
        state.t97=state.t151^state.t97;
        state.t97=state.t46|state.t97;
        state.t151=state.t120&~state.t62;
        state.t151=state.t163^state.t151;
        state.t151=state.t38&state.t151;
        state.t141=state.t62|state.t141;
        state.t141=state.t77^state.t141;
        state.t151=state.t141^state.t151;
        state.t97=state.t151^state.t97;
        state.t11^=state.t97;
        state.t65=state.t65&~state.t62;
        state.t65=state.t154^state.t65;
        state.t31^=state.t65;
        // t31 is now paired with t55 in every basic combination. With t31 = 1100 and t55 = 1010:
        // t65 (OR) is 1110, t97 and t77 (t31 AND NOT t55) are 0100, t151 (AND) is 1000, t141 and
        // t142 (t55 AND NOT t31) are 0010, and t136 (XOR) is 0110.
        state.t65=state.t31|state.t55;
        state.t97=state.t65&~state.t55;
        state.t151=state.t55&state.t31;
        state.t141=state.t55&~state.t151;
        state.t77=state.t31&~state.t55;
        state.t136=state.t31^state.t55;
        state.t142=state.t55&~state.t31;
        state.t96=state.t96&~state.t62;
        state.t96=state.t108^state.t96;
        state.t108=state.t62|state.t164;
        state.t108=state.t126^state.t108;
        state.t108=state.t38&~state.t108;
        state.t108=state.t87^state.t108;
        state.t84=state.t62|state.t84;
        state.t84=state.t135^state.t84;
        state.t84=state.t84^state.t130;
        state.t135=state.t62&~state.t0;
        state.t135=state.t163^state.t135;
        state.t135=state.t38&state.t135;
        state.t135=state.t91^state.t135;
        state.t135=state.t46|state.t135;
        state.t135=state.t108^state.t135;
        state.t9=state.t135^state.t9;
        state.t159=state.t159&~state.t62;
        state.t159=state.t81^state.t159;
        state.t159=state.t38&~state.t159;
        state.t159=state.t66^state.t159;
        state.t106=state.t62|state.t106;
        state.t106=state.t119^state.t106;
        state.t117=state.t106^state.t117;
        state.t79=state.t62&~state.t79;
        state.t79=state.t154^state.t79;
        state.t27^=state.t79;
        state.t79=state.t0&~state.t62;
        state.t79=state.t143^state.t79;
        state.t79=state.t38&~state.t79;
        state.t144=state.t144&~state.t62;
        state.t144=state.t147^state.t144;
        state.t41^=state.t144;
        // t144, t147, t154, t119 and t66 all receive t33 AND t41, t143 gets t33 AND NOT t41, and
        // t106 gets t41 XOR (t33 AND NOT t41), which equals t33 OR t41 because the two operands
        // share no set lanes.
        state.t144=state.t33&state.t41;
        state.t147=state.t33&state.t41;
        state.t143=state.t33&~state.t41;
        state.t154=state.t33&state.t41;
        state.t106=state.t33&~state.t41;
        state.t106=state.t41^state.t106;
        state.t119=state.t33&state.t41;
        state.t66=state.t33&state.t41;
        state.t120=state.t62|state.t120;
        state.t120=state.t92^state.t120;
        state.t79=state.t120^state.t79;
        state.t79=state.t79&~state.t46;
        state.t79=state.t159^state.t79;
        // t61 takes the accumulated t79, and t79 is at once reused as t61 XOR t31, which is masked
        // by NOT t23 only after t23 is updated much later.
        state.t61^=state.t79;
        state.t79=state.t61^state.t31;
        state.t121=state.t62|state.t121;
        state.t121=state.t164^state.t121;
        state.t121=state.t38&~state.t121;
        state.t121=state.t96^state.t121;
        state.t121=state.t46|state.t121;
        state.t121=state.t117^state.t121;
        // t121 is XORed with t59 and keeps this value for the t43 block, where it gates many terms
        // by AND and AND NOT.
        state.t121=state.t121^state.t59;
        state.t118=state.t118|state.t59;
        state.t118=state.t75^state.t118;
        state.t52^=state.t118;
        // The three steps give t52 OR (t36 AND NOT t28): where t52 is set the AND-NOT term is
        // cleared and XOR with t52 yields 1. With t52 = 1100, t28 = 1010 and t36 = 0111, t28 OR
        // t52 is 1110, t36 AND NOT that is 0001, and XOR with t52 gives 1101.
        state.t118=state.t28|state.t52;
        state.t118=state.t36&~state.t118;
        state.t118=state.t52^state.t118;
        state.t75=state.t52&~state.t28;
        state.t117=state.t52&~state.t75;
        state.t96=state.t44|state.t117;
        state.t164=state.t36&state.t75;
        state.t164=state.t75^state.t164;
        state.t152^=state.t75;
        state.t152=state.t152&~state.t44;
        state.t152=state.t123^state.t152;
        state.t152=state.t6&state.t152;
        state.t159=state.t36&state.t75;
        state.t129=state.t75^state.t129;
        state.t152=state.t129^state.t152;
        state.t152=state.t152&~state.t60;
        state.t129=state.t36&~state.t52;
        state.t102=state.t52^state.t102;
        state.t102=state.t102&~state.t44;
        state.t102=state.t52^state.t102;
        state.t102=state.t6&state.t102;
        state.t102=state.t118^state.t102;
        state.t102=state.t60|state.t102;
        state.t118=state.t52&~state.t44;
        state.t118=state.t164^state.t118;
        state.t118=state.t6&state.t118;
        state.t118=state.t112^state.t118;
        state.t118=state.t60|state.t118;
        state.t112=state.t28&~state.t52;
        state.t120=state.t36&~state.t112;
        state.t120=state.t52^state.t120;
        state.t120=state.t44|state.t120;
        state.t120=state.t159^state.t120;
        state.t120=state.t6&state.t120;
        state.t159=state.t36&~state.t112;
        state.t159=state.t159&~state.t44;
        state.t92=state.t112&~state.t44;
        state.t112=state.t36&state.t112;
        state.t112=state.t28^state.t112;
        state.t112=state.t112&state.t44;
        state.t112=state.t6&~state.t112;
        state.t81=state.t28&state.t52;
        state.t135=state.t36&state.t81;
        state.t135=state.t52^state.t135;
        state.t135=state.t135&~state.t44;
        state.t135=state.t164^state.t135;
        state.t135=state.t6&~state.t135;
        state.t81=state.t81^state.t36;
        state.t81=state.t81&state.t44;
        state.t81=state.t123^state.t81;
        state.t81=state.t6&state.t81;
        state.t123=state.t28^state.t52;
        state.t164=state.t36&~state.t123;
        state.t164=state.t117^state.t164;
        state.t96=state.t164^state.t96;
        state.t81=state.t96^state.t81;
        state.t96=state.t123^state.t36;
        state.t164=state.t96^state.t44;
        state.t112=state.t164^state.t112;
        state.t102=state.t112^state.t102;
        // Both following steps, masking t106 by NOT t3 and forming t3 AND t33, read the updated
        // t3, so they must stay after this XOR.
        state.t3^=state.t102;
        state.t106=state.t106&~state.t3;
        state.t102=state.t3&state.t33;
        state.t129=state.t123^state.t129;
        state.t159=state.t129^state.t159;
        state.t135=state.t159^state.t135;
        state.t118=state.t135^state.t118;
        state.t5^=state.t118;
        // t5 was just updated and is paired with t51: t118 is XOR, t135 is OR, t159 and t129 are
        // t5 AND NOT t51, t112 is AND and t164 is t51 AND NOT t5. With t5 = 1100 and t51 = 1010
        // these are 0110, 1110, 0100, 1000 and 0010.
        state.t118=state.t5^state.t51;
        state.t135=state.t5|state.t51;
        state.t159=state.t135&~state.t51;
        state.t129=state.t5&~state.t51;
        state.t112=state.t51&state.t5;
        state.t164=state.t51&~state.t112;
        state.t117=state.t36&state.t123;
        state.t117=state.t75^state.t117;
        state.t92=state.t117^state.t92;
        state.t117=state.t6&state.t92;
        state.t117=state.t92^state.t117;
        state.t117=state.t60|state.t117;
        state.t117=state.t81^state.t117;
        // t23 is updated and immediately clears, from t79 (t61 XOR t31), every lane in which the
        // new t23 is set.
        state.t23^=state.t117;
        state.t79=state.t79&~state.t23;
        state.t117=state.t36&~state.t123;
        state.t117=state.t123^state.t117;
        state.t117=state.t44|state.t117;
        state.t117=state.t96^state.t117;
        state.t120=state.t117^state.t120;
        state.t152=state.t120^state.t152;
        state.t17^=state.t152;
        state.t127=state.t37&~state.t127;
        state.t127=state.t82^state.t127;
        state.t125=state.t127^state.t125;
        // t4 is updated and becomes the pivot of the next block, crossed with t26, t42, t58 and
        // t12; words such as t120, t100 and t153 are rebuilt repeatedly here, so each read depends
        // on the exact position of the preceding writes.
        state.t4^=state.t125;
        state.t149=state.t4|state.t149;
        state.t149=state.t153^state.t149;
        state.t149=state.t12&~state.t149;
        state.t153=state.t26&state.t4;
        state.t125=state.t4&~state.t153;
        state.t127=state.t42|state.t125;
        state.t127=state.t153^state.t127;
        state.t82=state.t58|state.t127;
        state.t152=state.t58|state.t125;
        state.t73^=state.t125;
        state.t125=state.t125^state.t42;
        state.t120=state.t42|state.t153;
        state.t120=state.t4^state.t120;
        // t99 still holds t26 AND NOT t42 from early in the round; XOR with t153, OR with t58 and
        // XOR with t120 form the value left in t99.
        state.t99^=state.t153;
        state.t99=state.t58|state.t99;
        state.t99=state.t120^state.t99;
        state.t120=state.t42|state.t153;
        state.t120=state.t153^state.t120;
        state.t120=state.t58|state.t120;
        state.t117=state.t42|state.t153;
        state.t96=state.t101&state.t4;
        state.t96=state.t158^state.t96;
        state.t96=state.t12&~state.t96;
        state.t123=state.t4&~state.t42;
        state.t81=state.t58|state.t123;
        state.t81=state.t125^state.t81;
        state.t101=state.t101&~state.t4;
        state.t101=state.t137^state.t101;
        state.t149=state.t101^state.t149;
        state.t158=state.t4|state.t158;
        state.t158=state.t116^state.t158;
        state.t116=state.t26&~state.t4;
        state.t103=state.t4|state.t103;
        state.t103=state.t146^state.t103;
        state.t96=state.t103^state.t96;
        state.t134=state.t134&state.t4;
        state.t134=state.t137^state.t134;
        state.t137=state.t26^state.t4;
        state.t117=state.t137^state.t117;
        state.t117=state.t117&~state.t58;
        state.t103=state.t137&~state.t42;
        state.t101=state.t42|state.t137;
        state.t101=state.t116^state.t101;
        state.t72=state.t101^state.t72;
        state.t101=state.t137&~state.t42;
        state.t101=state.t26^state.t101;
        state.t98=state.t98&~state.t4;
        state.t98=state.t146^state.t98;
        state.t98=state.t12&state.t98;
        state.t98=state.t158^state.t98;
        state.t158=state.t58&~state.t98;
        state.t158=state.t149^state.t158;
        state.t63^=state.t158;
        state.t98=state.t98&~state.t58;
        state.t98=state.t149^state.t98;
        state.t53^=state.t98;
        // t98, t149 and t158 all start as t53 OR t29, and t158 is then XORed with t29, leaving t53
        // AND NOT t29: with t53 = 1100 and t29 = 1010, 1110 XOR 1010 is 0100.
        state.t98=state.t53|state.t29;
        state.t149=state.t53|state.t29;
        state.t158=state.t53|state.t29;
        state.t158=state.t29^state.t158;
        state.t146=state.t29^state.t53;
        state.t100=state.t100&~state.t4;
        state.t100=state.t162^state.t100;
        state.t100=state.t12&state.t100;
        state.t100=state.t134^state.t100;
        state.t134=state.t58|state.t100;
        state.t134=state.t96^state.t134;
        state.t35^=state.t134;
        // t35 was just updated and is combined with t3 and t11: t162 reduces to t3 AND t35, t92 to
        // t3 OR t35, and t87, t126 and t161 split t11 by whether t35 OR t3 is set in each lane.
        state.t134=state.t3&~state.t35;
        state.t162=state.t3&~state.t134;
        state.t116=state.t35&state.t3;
        state.t125=state.t35&~state.t3;
        state.t92=state.t3|state.t125;
        state.t75=state.t125&state.t11;
        state.t108=state.t125&state.t11;
        state.t91=state.t35^state.t3;
        state.t163=state.t35|state.t3;
        state.t87=state.t11&~state.t163;
        state.t126=state.t11&~state.t163;
        state.t161=state.t163&state.t11;
        // t100 still holds the value formed before the t35 update; it is masked by t58 and XORed
        // with t96 before going into t49.
        state.t100=state.t100&state.t58;
        state.t100=state.t96^state.t100;
        state.t49=state.t100^state.t49;
        state.t100=state.t4&~state.t42;
        state.t100=state.t137^state.t100;
        state.t120=state.t100^state.t120;
        state.t100=state.t4&~state.t26;
        state.t96=state.t100&~state.t42;
        state.t96=state.t153^state.t96;
        state.t155=state.t100&~state.t42;
        state.t155=state.t100^state.t155;
        state.t117=state.t155^state.t117;
        state.t100=state.t100&~state.t42;
        state.t100=state.t137^state.t100;
        state.t82=state.t100^state.t82;
        state.t100=state.t4&~state.t42;
        state.t100=state.t153^state.t100;
        state.t100=state.t100&~state.t58;
        state.t153=state.t4|state.t26;
        state.t100=state.t153^state.t100;
        state.t137=state.t153&~state.t42;
        state.t137=state.t153^state.t137;
        state.t137=state.t58&state.t137;
        state.t137=state.t123^state.t137;
        state.t123=state.t42|state.t153;
        state.t123=state.t153^state.t123;
        state.t155=state.t58|state.t123;
        state.t155=state.t127^state.t155;
        state.t152=state.t123^state.t152;
        state.t127=state.t123&state.t58;
        state.t132=state.t153&~state.t4;
        state.t85=state.t132^state.t85;
        state.t127=state.t132^state.t127;
        state.t132=state.t58|state.t132;
        state.t132=state.t123^state.t132;
        state.t103=state.t153^state.t103;
        state.t103=state.t58|state.t103;
        state.t103=state.t73^state.t103;
        state.t93=state.t37&~state.t93;
        state.t93=state.t88^state.t93;
        state.t74=state.t93^state.t74;
        // t2 is updated from t74 and crossed with t40, t24, t32 and t10 into many partial terms,
        // some of which feed t13, t67 and t95, words that already hold pairings of t24 and t40
        // from earlier in the round.
        state.t2=state.t74^state.t2;
        state.t74=state.t26&~state.t2;
        state.t74=state.t2^state.t74;
        state.t93=state.t2&~state.t40;
        state.t88=state.t2^state.t40;
        state.t73=state.t2&~state.t24;
        state.t153=state.t73&~state.t40;
        state.t122=state.t73^state.t122;
        state.t122=state.t32&~state.t122;
        state.t73=state.t2&~state.t10;
        state.t123=state.t40|state.t2;
        state.t138=state.t24&state.t2;
        state.t89=state.t138&~state.t40;
        state.t153=state.t138^state.t153;
        state.t153=state.t32|state.t153;
        state.t123=state.t138^state.t123;
        state.t123=state.t123^state.t32;
        state.t150=state.t2&~state.t138;
        state.t111=state.t40|state.t150;
        state.t110=state.t111&~state.t32;
        state.t111=state.t111|state.t32;
        state.t93=state.t150^state.t93;
        state.t107=state.t138&~state.t32;
        state.t78=state.t2&~state.t32;
        state.t114=state.t24&~state.t2;
        state.t115=state.t114&~state.t40;
        state.t131=state.t114&~state.t40;
        state.t131=state.t2^state.t131;
        state.t131=state.t32&state.t131;
        state.t131=state.t150^state.t131;
        state.t95=state.t114^state.t95;
        state.t95=state.t95&~state.t32;
        state.t114=state.t24|state.t2;
        state.t115=state.t114^state.t115;
        state.t78=state.t115^state.t78;
        state.t115=state.t40|state.t114;
        state.t115=state.t138^state.t115;
        state.t115=state.t115|state.t32;
        state.t115=state.t114^state.t115;
        state.t114=state.t40|state.t114;
        state.t122=state.t114^state.t122;
        state.t107=state.t114^state.t107;
        state.t114=state.t114|state.t32;
        state.t138=state.t2&~state.t40;
        state.t69=state.t138&~state.t32;
        state.t69=state.t88^state.t69;
        state.t88=state.t24^state.t2;
        state.t70=state.t40|state.t88;
        state.t70=state.t70|state.t32;
        state.t145=state.t40|state.t88;
        state.t145=state.t2^state.t145;
        state.t70=state.t145^state.t70;
        state.t13^=state.t88;
        state.t114=state.t13^state.t114;
        state.t13=state.t88&~state.t40;
        state.t13=state.t32&state.t13;
        state.t13=state.t138^state.t13;
        state.t67^=state.t88;
        state.t95=state.t67^state.t95;
        state.t89=state.t88^state.t89;
        state.t153=state.t89^state.t153;
        state.t88=state.t88^state.t40;
        state.t110=state.t88^state.t110;
        // Unlike the terms gated by t37 AND x, t113 is cleared where t37 is set before t133 is
        // XORed in; the next step keeps only the lanes of that result where t130 is clear, then
        // t140 is XORed in.
        state.t113=state.t113&~state.t37;
        state.t113=state.t133^state.t113;
        state.t130=state.t113&~state.t130;
        state.t130=state.t140^state.t130;
        state.t140=state.t59&state.t130;
        state.t140=state.t18^state.t140;
        // t34 is updated from t140, which combines t18, t59 and t130; the following block crosses
        // t34 with t26, t2 and t10 and gates the results through t86, t105 and t50 before they
        // reach t47, t21, t39 and t45.
        state.t34^=state.t140;
        state.t103=state.t34|state.t103;
        state.t103=state.t85^state.t103;
        state.t132=state.t132&~state.t34;
        state.t132=state.t127^state.t132;
        state.t132=state.t50&~state.t132;
        state.t127=state.t26&state.t34;
        state.t85=state.t127&~state.t10;
        state.t140=state.t34|state.t2;
        state.t113=state.t140|state.t10;
        state.t133=state.t140&~state.t2;
        state.t88=state.t26&~state.t133;
        state.t89=state.t26&~state.t133;
        state.t133=state.t26&~state.t133;
        state.t133=state.t2^state.t133;
        state.t133=state.t133&~state.t10;
        state.t67=state.t26&~state.t140;
        state.t67=state.t10|state.t67;
        state.t138=state.t2&state.t34;
        state.t89=state.t138^state.t89;
        state.t145=state.t89&~state.t10;
        state.t157=state.t2&~state.t138;
        state.t71=state.t26&state.t138;
        state.t71=state.t138^state.t71;
        state.t113=state.t71^state.t113;
        state.t152=state.t152&~state.t34;
        state.t152=state.t81^state.t152;
        state.t152=state.t50&~state.t152;
        state.t152=state.t103^state.t152;
        // t47 takes the t50-gated term, and the next line pairs the new t47 with t65, which still
        // holds t31 OR t55.
        state.t47^=state.t152;
        state.t152=state.t47&state.t65;
        state.t101=state.t101&~state.t34;
        state.t101=state.t137^state.t101;
        state.t101=state.t50&~state.t101;
        state.t137=state.t34&~state.t2;
        state.t103=state.t26&state.t137;
        state.t103=state.t138^state.t103;
        state.t85=state.t103^state.t85;
        state.t85=state.t86&state.t85;
        state.t85=state.t113^state.t85;
        state.t85=state.t85&~state.t105;
        state.t103=state.t86&state.t103;
        state.t113=state.t26&state.t137;
        state.t113=state.t140^state.t113;
        state.t113=state.t113|state.t10;
        state.t113=state.t74^state.t113;
        state.t113=state.t86&~state.t113;
        state.t96=state.t34|state.t96;
        state.t96=state.t120^state.t96;
        state.t101=state.t96^state.t101;
        // t21 is updated, and t101 is immediately reused as t5 XOR t21; t96 and t101 then both
        // become t29 AND NOT (t5 XOR t21).
        state.t21^=state.t101;
        state.t101=state.t5^state.t21;
        state.t96=state.t29&~state.t101;
        state.t101=state.t29&~state.t101;
        // t120 = t5 XOR (t21 AND NOT t5), which is t5 OR t21 because the two operands share no set
        // lanes.
        state.t120=state.t21&~state.t5;
        state.t120=state.t5^state.t120;
        state.t74=state.t26&~state.t34;
        state.t74=state.t138^state.t74;
        state.t145=state.t74^state.t145;
        state.t145=state.t86&~state.t145;
        state.t74=state.t26&~state.t34;
        state.t74=state.t2^state.t74;
        state.t74=state.t74&~state.t10;
        state.t74=state.t89^state.t74;
        state.t74=state.t86&state.t74;
        state.t89=state.t2&~state.t34;
        state.t138=state.t26&state.t89;
        state.t138=state.t34^state.t138;
        state.t138=state.t138|state.t10;
        state.t140=state.t89^state.t26;
        state.t81=state.t10&state.t140;
        state.t81=state.t127^state.t81;
        state.t81=state.t86&state.t81;
        state.t127=state.t140&~state.t10;
        state.t73=state.t140^state.t73;
        state.t74=state.t73^state.t74;
        state.t74=state.t74&~state.t105;
        state.t89=state.t26&state.t89;
        state.t138=state.t89^state.t138;
        state.t138=state.t86&state.t138;
        state.t89=state.t34^state.t2;
        state.t73=state.t26&~state.t89;
        state.t73=state.t137^state.t73;
        state.t73=state.t10&state.t73;
        state.t73=state.t71^state.t73;
        state.t73=state.t86&~state.t73;
        state.t127=state.t89^state.t127;
        state.t81=state.t127^state.t81;
        state.t81=state.t81|state.t105;
        state.t127=state.t89^state.t10;
        state.t145=state.t127^state.t145;
        state.t74=state.t145^state.t74;
        // t39 is updated and crossed with t31, t47, t61, t63, t65 and t97 into the largest group
        // of scratch terms in the round; words such as t64, t145 and t137 are reassigned several
        // times, so the order of these steps decides every result.
        state.t39^=state.t74;
        state.t74=state.t39|state.t31;
        state.t74=state.t74&~state.t47;
        state.t145=state.t31&~state.t39;
        state.t152=state.t145^state.t152;
        state.t152=state.t63&~state.t152;
        state.t145=state.t39|state.t31;
        state.t145=state.t65^state.t145;
        state.t127=state.t145&state.t47;
        state.t145=state.t145&state.t47;
        state.t71=state.t39|state.t31;
        state.t71=state.t151^state.t71;
        state.t137=state.t47&~state.t71;
        state.t136=state.t39|state.t136;
        state.t136=state.t31^state.t136;
        // t61 AND NOT t39, XORed with t61, leaves t61 AND t39; with t61 = 1100 and t39 = 1010 the
        // AND-NOT is 0100 and the XOR gives 1000.
        state.t128=state.t61&~state.t39;
        state.t128=state.t61^state.t128;
        state.t160=state.t128&~state.t31;
        state.t94=state.t128&~state.t23;
        state.t68=state.t65&~state.t39;
        state.t68=state.t97^state.t68;
        state.t145=state.t68^state.t145;
        state.t145=state.t63&~state.t145;
        // OR then XOR with t61 leaves t39 AND NOT t61, which t76 and t68 then both AND with t31.
        state.t68=state.t39|state.t61;
        state.t68=state.t61^state.t68;
        state.t76=state.t68&state.t31;
        state.t68=state.t68&state.t31;
        state.t64=state.t39|state.t141;
        state.t80=state.t47|state.t64;
        state.t80=state.t71^state.t80;
        state.t152=state.t80^state.t152;
        state.t127=state.t64^state.t127;
        state.t127=state.t63&~state.t127;
        state.t141=state.t39|state.t141;
        state.t141=state.t65^state.t141;
        state.t137=state.t141^state.t137;
        state.t64=state.t31&~state.t39;
        state.t64=state.t142^state.t64;
        state.t64=state.t64&~state.t47;
        state.t64=state.t141^state.t64;
        state.t64=state.t63&state.t64;
        state.t80=state.t77&~state.t39;
        state.t80=state.t55^state.t80;
        state.t74=state.t80^state.t74;
        state.t145=state.t74^state.t145;
        state.t74=state.t77&~state.t39;
        // t71 becomes t31 AND NOT (t39 OR t61), and the OR with t23 then sets every lane where t23
        // is set.
        state.t71=state.t39|state.t61;
        state.t71=state.t31&~state.t71;
        state.t71=state.t23|state.t71;
        state.t124=state.t39|state.t65;
        state.t56=state.t39|state.t97;
        state.t56=state.t151^state.t56;
        state.t56=state.t47&~state.t56;
        state.t56=state.t124^state.t56;
        state.t64=state.t56^state.t64;
        state.t65=state.t65^state.t39;
        state.t65=state.t65&state.t47;
        state.t56=state.t39|state.t97;
        state.t56=state.t97^state.t56;
        state.t65=state.t56^state.t65;
        state.t65=state.t63&state.t65;
        state.t124=state.t56&~state.t47;
        state.t124=state.t141^state.t124;
        state.t127=state.t124^state.t127;
        state.t77=state.t77&~state.t39;
        state.t77=state.t151^state.t77;
        state.t151=state.t47&~state.t77;
        state.t151=state.t136^state.t151;
        state.t136=state.t39|state.t55;
        state.t136=state.t47&~state.t136;
        state.t136=state.t80^state.t136;
        state.t65=state.t136^state.t65;
        state.t136=state.t39|state.t61;
        state.t80=state.t47&~state.t39;
        state.t80=state.t74^state.t80;
        state.t80=state.t63&~state.t80;
        state.t80=state.t151^state.t80;
        // t151 is reused as t61 XOR t39 once its previous value has been folded into t80.
        state.t151=state.t61^state.t39;
        state.t160=state.t151^state.t160;
        state.t160=state.t23|state.t160;
        state.t97=state.t97^state.t39;
        state.t97=state.t97&state.t47;
        state.t97=state.t56^state.t97;
        state.t97=state.t63&~state.t97;
        state.t97=state.t137^state.t97;
        state.t137=state.t142^state.t39;
        state.t137=state.t47&~state.t137;
        state.t137=state.t77^state.t137;
        state.t137=state.t63&state.t137;
        state.t142=state.t142&~state.t39;
        state.t142=state.t31^state.t142;
        state.t142=state.t47&~state.t142;
        state.t137=state.t142^state.t137;
        state.t142=state.t61&~state.t39;
        state.t142=state.t31|state.t142;
        state.t142=state.t151^state.t142;
        state.t142=state.t23|state.t142;
        // Returns to terms built from t34 and t2: t88, t67 and t138 are combined into t113 and
        // t81, and t81 is then folded into t43.
        state.t88=state.t89^state.t88;
        state.t67=state.t88^state.t67;
        state.t113=state.t67^state.t113;
        state.t67=state.t10&state.t89;
        state.t67=state.t140^state.t67;
        state.t138=state.t67^state.t138;
        state.t81=state.t138^state.t81;
        state.t43^=state.t81;
        // The updated t43 is crossed with t5, t51, t112, t118, t121 and t135, and the results are
        // gated by t35 and t27 before reaching t46, t6 and t20; t135 and t159 are among the words
        // rebuilt several times along the way.
        state.t81=state.t135&~state.t43;
        state.t138=state.t135&~state.t43;
        state.t138=state.t159^state.t138;
        state.t67=state.t121&state.t138;
        state.t140=state.t112&~state.t43;
        state.t140=state.t121&state.t140;
        state.t88=state.t129&~state.t43;
        state.t88=state.t164^state.t88;
        state.t88=state.t35&~state.t88;
        state.t77=state.t43|state.t5;
        state.t77=state.t51^state.t77;
        state.t77=state.t121&state.t77;
        state.t56=state.t5&~state.t43;
        state.t56=state.t51^state.t56;
        state.t74=state.t5&~state.t43;
        state.t74=state.t135^state.t74;
        state.t74=state.t121&state.t74;
        state.t124=state.t5&~state.t43;
        state.t124=state.t159^state.t124;
        state.t74=state.t124^state.t74;
        state.t74=state.t35&~state.t74;
        state.t124=state.t43|state.t112;
        state.t141=state.t121&~state.t124;
        state.t104=state.t129^state.t43;
        state.t140=state.t104^state.t140;
        state.t104=state.t135&~state.t43;
        state.t104=state.t5^state.t104;
        state.t104=state.t104|state.t121;
        state.t104=state.t56^state.t104;
        state.t139=state.t118^state.t43;
        state.t139=state.t121&state.t139;
        state.t139=state.t81^state.t139;
        state.t139=state.t35&~state.t139;
        state.t139=state.t104^state.t139;
        state.t104=state.t43|state.t118;
        state.t104=state.t121&state.t104;
        state.t104=state.t138^state.t104;
        state.t88=state.t104^state.t88;
        state.t104=state.t5&~state.t43;
        state.t104=state.t118^state.t104;
        state.t104=state.t121&~state.t104;
        state.t129=state.t129&~state.t43;
        state.t129=state.t135^state.t129;
        state.t135=state.t43|state.t5;
        state.t135=state.t112^state.t135;
        state.t135=state.t135|state.t121;
        state.t135=state.t124^state.t135;
        state.t135=state.t35&state.t135;
        state.t135=state.t140^state.t135;
        state.t135=state.t27&~state.t135;
        state.t159=state.t43|state.t159;
        state.t159=state.t112^state.t159;
        state.t67=state.t159^state.t67;
        state.t159=state.t164^state.t43;
        state.t140=state.t121&state.t159;
        state.t140=state.t56^state.t140;
        state.t56=state.t159^state.t121;
        state.t74=state.t56^state.t74;
        state.t135=state.t74^state.t135;
        // t86 enters t135 directly by XOR; t135 is not read again within this method, so this
        // value stays in the state after the call.
        state.t135=state.t135^state.t86;
        state.t159=state.t121&~state.t159;
        state.t159=state.t129^state.t159;
        state.t159=state.t35&state.t159;
        state.t159=state.t164^state.t159;
        state.t159=state.t27&~state.t159;
        state.t164=state.t5&~state.t43;
        state.t164=state.t5^state.t164;
        state.t104=state.t164^state.t104;
        state.t104=state.t35&~state.t104;
        state.t104=state.t67^state.t104;
        state.t159=state.t104^state.t159;
        state.t46=state.t159^state.t46;
        state.t159=state.t43|state.t51;
        state.t159=state.t112^state.t159;
        state.t77=state.t159^state.t77;
        state.t77=state.t35&~state.t77;
        state.t77=state.t140^state.t77;
        state.t77=state.t77&state.t27;
        state.t77=state.t139^state.t77;
        // t6 was read throughout the round with its incoming value; the new value written here is
        // what the next call sees, and moving this update earlier would change every term built
        // from t6 above.
        state.t6=state.t77^state.t6;
        state.t77=state.t43|state.t5;
        state.t141=state.t77^state.t141;
        state.t118=state.t118&~state.t43;
        state.t118=state.t35&state.t118;
        state.t118=state.t141^state.t118;
        state.t118=state.t27&state.t118;
        state.t118=state.t88^state.t118;
        state.t20=state.t118^state.t20;
        // t89 still holds t34 XOR t2, so this step forms t26 AND (t34 XOR t2) before XORing in
        // t157; the result feeds t103, which is folded into t45.
        state.t89=state.t26&state.t89;
        state.t89=state.t157^state.t89;
        state.t103=state.t89^state.t103;
        state.t103=state.t105|state.t103;
        state.t103=state.t113^state.t103;
        state.t45=state.t103^state.t45;
        // t45 is paired with t29 and t53 in the last steps: t113 becomes (t53 OR t45) AND NOT t29,
        // t89 becomes t53 AND NOT t45 and t157 becomes t45 AND NOT t53. With t29 = 1010, t45 =
        // 0110 and t53 = 0001, t103 is 1110, t113 is 0101, t89 is 0001 and t157 is 0110.
        state.t103=state.t45|state.t29;
        state.t113=state.t53|state.t103;
        state.t113=state.t29^state.t113;
        state.t89=state.t53|state.t45;
        state.t89=state.t45^state.t89;
        // The words written in these final steps are not read again within the method, so their
        // values remain in the CipherState for whatever uses it next, including a following call
        // of this round.
        state.t157=state.t45&~state.t53;
    }
}
