/*
 * Callback that BoardCreatorView fires when a board-creation request returns a response.
 */
package flipboard.gui.board;

public interface BoardCreatorView$OnCreateBoardListener
{
    void onBoardCreated();
}
