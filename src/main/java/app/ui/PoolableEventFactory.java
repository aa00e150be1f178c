/*
 * Makes every new pooled job a fresh CursorEvent instance.
 */
package app.ui;

final class PoolableEventFactory implements PoolFactory {

	@Override
    public final Job create() {
        return new CursorEvent();
    }
}
