package core;

/** A row of the layout solver's goal. */
public class GoalRow {
}
