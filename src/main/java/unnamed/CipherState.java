/*
 * Mutable scratch words with no methods; a round implementation reads and writes one instance's
 * fields in place. The first group belongs to BitslicedRound and the second to BitslicedRound2. A
 * long has 64 bits, so each word carries 64 lanes through every operation. The fields are plain
 * and unsynchronized, so two rounds running at once on one instance would overwrite each other's
 * values.
 */
package unnamed;

/**
 * The words shared by BitslicedRound and BitslicedRound2; each bit position of a word is one lane.
 */
final class CipherState {
    // BitslicedRound
    long t0, t1, t2, t3, t4, t5, t6, t8, t9, t10, t11, t12;
    /**
     * The t series skips some numbers, such as t7, t15 and t19; only the declared names exist.
     */
    long t13, t14, t16, t17, t18, t20, t21, t22, t23, t24, t25, t26;
    long t27, t28, t29, t30, t31, t32, t33, t34, t35, t36, t37, t38;
    long t39, t40, t41, t42, t43, t44, t45, t46, t47, t49, t50, t51;
    long t52, t53, t54, t55, t56, t58, t59, t60, t61, t62, t63, t64;
    long t65, t66, t67, t68, t69, t70, t71, t72, t73, t74, t75, t76;
    long t77, t78, t79, t80, t81, t82, t83, t84, t85, t86, t87, t88;
    long t89, t90, t91, t92, t93, t94, t95, t96, t97, t98, t99, t100;
    long t101, t102, t103, t104, t105, t106, t107, t108, t109, t110, t111, t112;
    long t113, t114, t115, t116, t117, t118, t119, t120, t121, t122, t123, t124;
    long t125, t126, t127, t128, t129, t130, t131, t132, t133, t134, t135, t136;
    long t137, t138, t139, t140, t141, t142, t143, t144, t145, t146, t147, t148;
    long t149, t150, t151, t152, t153, t154, t155, t156, t157, t158, t159, t160;
    long t161, t162, t163, t164;

    // BitslicedRound2
    long A, B, C, D, E, F, H, I, J, K, L, M;
    long N, O, P, Q, R, S, T, V, W, X, Y, Z;
    long a, aA, aD, aE, aF, aG, aH, aI, aJ, aK, aL, aM;
    long aN, aO, aP, aQ, aR, aS, aT, aU, aV, aW, aX, aY;
    long aa, ab, ad, ae, af, ag, ai, al, am, an, ao, ap;
    long aq, ar, as, at, au, av, aw, ay, b, bA, bB, bC;
    long bD, bE, bF, bG, bH, bI, bJ, bK, bL, bM, bN, bO;
    long bQ, bR, bS, bT, bU, bV, bX, bY, bZ, ba, bb, be;
    long bf, bg, bh, bi, bj, bk, bl, bn, bo, bp, br, bs;
    long bt, bu, bv, bw, bx, by, c, cA, cB, cC, cD, cE;
    long cF, ca, cb, cc, ce, cf, cg, ch, ci, cj, ck, cl;
    long cm, cp, cq, cr, cs, ct, cu, cv, cw, cx, cy, cz;
    long d, e, f, g, h, i, k, l, m, n, o, p;
    long r, s, t, u, v, x, y;
}
