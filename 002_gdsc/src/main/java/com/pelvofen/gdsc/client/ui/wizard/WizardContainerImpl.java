package com.pelvofen.gdsc.client.ui.wizard;

import java.awt.CardLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * This is the primary entry point for the wizard framework This works on the
 * following principles. Every state has a view that the user will see. That
 * state contains all the business logic that will be needed for the operation
 * As a convention, the names of the state shall be the name of the panel. The
 * states do not know of each other. The states understand the WizardDecisions
 * will dictate how to go to the next state.
 */
public class WizardContainerImpl implements WizardContainer {
	/**
	 * The stack holds the path taken, with the current state on top; its size is the current
	 * index.
	 */
	private static Logger LOGGER = Logger.getLogger(WizardContainerImpl.class);
	private CardLayout _layout;
	private JPanel _container;
	private Stack _completedStates = new Stack();
	private String _initialState = null;
	private HashMap _decisions = new HashMap();
	private HashMap _states = new HashMap();
	private WizardContext _ctx;

	/**
	 * Creates a new wizard with the given container, layout and allowed
	 * context attributes
	 */
	public WizardContainerImpl(JPanel container, CardLayout layout, String[] allowedAttributes) {
		_layout = layout;
		_container = container;
		_ctx = new WizardContextImpl(allowedAttributes);
	}

	/**
	 * Sets the initial state of the wizard.
	 * 
	 * This is needed because not all states may have a decision mapped to it
	 */
	public void setInitialState(String name) {
		_initialState = name;
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug(LOG_PREFIX + "Initial State is, " + name);
		}
	}

	public WizardContext getContext() {
		return _ctx;
	}

	/**
	 * Shows the panel
	 */
	public void show() throws WizardException {
		// The initial state is pushed only on the first show; after that, show redisplays whatever
		// is on top.
		if (_completedStates.isEmpty()) {
			if (_initialState != null) {
				WizardState state = WizardState.class.cast(_states.get(_initialState));
				if (state != null) {
					push(state);
				} else {
					throw new WizardException("Initial State is null");
				}
			} else {
				throw new WizardException("Initial State not specified");
			}
		}
		showInternal();
	}

	private void showInternal() {
		WizardState state = (WizardState) _completedStates.peek();
		// Card names must equal state names, or CardLayout shows nothing new.
		_layout.show(_container, state.getName());
	}

	/**
	 * Goes to the last state
	 */
	public void back() throws WizardException {
		// The current state is popped whatever prev does, unless prev throws.
		getCurrentState().prev(_ctx);
		_completedStates.pop();
		show();
	}

	protected void push(WizardState state) {
		_completedStates.push(state);
	}

	/**
	 * Sets the decisions this mappings shall save the decisions for each
	 */
	public void setDecision(String name, WizardDecision decisions) {
		_decisions.put(name, decisions);
	}

	public void setWizardStates(WizardState[] states) {
		for (int index = 0; index < states.length; index++) {
			_states.put(states[index].getName(), states[index]);
		}
	}

	public WizardState getCurrentState() {
		return (WizardState) _completedStates.peek();
	}

	/**
	 * Goes to the next screen
	 */
	public void next() throws WizardException {
		WizardState current = getCurrentState();

		// Runs validation first; a WizardCannotTransitionException leaves the stack unchanged.
		current.next(_ctx);

		// get the current state's decision
		WizardDecision desc = (WizardDecision) _decisions.get(current.getName());

		// use the decision to get the next state
		String newStateName = desc.transition(current, _ctx);

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug(LOG_PREFIX + "New State is, " + newStateName);
		}

		// An unknown state name pushes null and fails in prepare.
		WizardState newState = (WizardState) _states.get(newStateName);
		push(newState);
		newState.prepare(_ctx);
		show();
	}

	/**
	 * Called right before finish happens to the: top panel of the stack
	 */
	protected void prepareToFinish() throws WizardException {

	}

	/**
	 * Called to finish the panel Only to be called on the topmost panel of the
	 * stack
	 */
	public void finish() throws WizardException {
		// Fails on an empty stack, because currentState stays null.
		ArrayList listOfStates = new ArrayList();
		WizardState currentState = null;

		// collect all the states on the stack
		for (int index = 0; index < _completedStates.size(); index++) {
			currentState = (WizardState) _completedStates.get(index);
			listOfStates.add(currentState);

			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug(LOG_PREFIX + "Finished State, " + currentState.getName());
			}
		}

		// Finishing goes on through next until some state disables it, so the remaining states are
		// validated and added too.
		while (currentState.enableNext()) {
			this.next();
			currentState = (WizardState)_completedStates.peek();
			listOfStates.add(currentState);

			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug(LOG_PREFIX + "Finished State, " + currentState.getName());
			}
		}

		// All prepareFinish calls happen before any finish, in path order, so finish can read
		// attributes that later states set.
		prepareFinish(listOfStates);
		finish(listOfStates);
	}

	protected void prepareFinish(ArrayList listOfStates) throws WizardException {
		int size = listOfStates.size();
		for (int index = 0; index < size; index++) {
			WizardState state = (WizardState) listOfStates.get(index);
			state.prepareFinish(_ctx);
		}
	}

	protected void finish(ArrayList listOfStates) throws WizardException {
		int size = listOfStates.size();
		for (int index = 0; index < size; index++) {
			WizardState state = (WizardState) listOfStates.get(index);
			state.finish(_ctx);
		}
	}

	/**
	 * Starts the wizard
	 */
	public void start() throws WizardException {
		show();

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug(LOG_PREFIX + "Starting Wizard");
		}
	}

	/**
	 * Cancels the current state
	 */
	public void cancel() throws WizardException {
		getCurrentState().cancel(_ctx);
	}

	public boolean enableBack() {
		return getCurrentState().enableBack();
	}

	public boolean enableFinish() {
		return getCurrentState().enableFinish();
	}

	public boolean enableNext() {
		return getCurrentState().enableNext();
	}

	public boolean enableCancel() {
		return getCurrentState().enableCancel();
	}

	public int getCurrentIndex() {
		return _completedStates.size();
	}
}
