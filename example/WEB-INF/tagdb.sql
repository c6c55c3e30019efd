CREATE TABLE items (id INTEGER PRIMARY KEY, name VARCHAR(40), price DECIMAL(8,2));
INSERT INTO items VALUES (1, 'pencil', 0.80);
INSERT INTO items VALUES (2, 'notebook', 3.50);
INSERT INTO items VALUES (3, 'stapler', 12.00);
INSERT INTO items VALUES (4, 'lamp', 39.90);
