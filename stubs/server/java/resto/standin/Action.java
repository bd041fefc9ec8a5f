package resto.standin;

/** Answers one action/subaction pair of the app's request processor. */
interface Action {
	Reply run(Req r);
}
